/*
 * A Swing window that creates a new website entry or edits an existing one: name, category,
 * product and version URLs, an enabled flag and an ordered list of regular expressions. The
 * editing constructor copies a Website into the fields. OK runs onOkay, which validates each field
 * in turn and then either adds a new Website to the table model or updates the entry found under
 * the original name. Cancel, Escape and the close button all end in doHideDispose, which may offer
 * to save, unregisters the window from the UI, refreshes it and drops its references.
 * setWebsiteTableModel and setApp2DateUI supply what onOkay needs; without a table model it
 * refuses to save.
 */
package app2date;

import app2date.core.Website;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A window for adding and editing websites
 */
public class WebSiteDetail extends JFrame {

    static Logger 					logger 					= Logger.getLogger(WebSiteDetail.class);

    /**
     * Background that marks the field which failed validation in onOkay or btnAddActionPerformed;
     * setPristine resets it to white.
     */
    public final static Color 		ATTENTION_BACKGROUND_COLOR	= new Color(0xff,0xff, 0x99); // yellow
    
	/**
	 * Holds the regex strings in evaluation order, top first, and backs listRegex. doHideDispose
	 * sets it to null, so a closed window is finished.
	 */
	DefaultListModel				listModel				= new DefaultListModel();
    /**
     * Table model that onOkay searches for duplicate names and adds new sites to; while null,
     * onOkay only reports an error.
     */
    WebSiteTableModel				wstm;
    /**
     * When null, doHideDispose skips the save prompt, the unregistering and the UI refresh.
     */
    App2DateUI						app2dateUI;
	/**
	 * The site being edited; null means the form describes a new site, which is the case
	 * hasChanges and onOkay branch on.
	 */
	Website							ws;
	/**
	 * Set true only once onOkay has stored the form, so doHideDispose does not ask to save again.
	 */
	boolean							valid					= false;
	/**
	 * Set only by the Cancel button, so doHideDispose can tell a cancel from a plain window close.
	 */
	boolean							cancelled				= false;

    /**
     * Only read here: when true, doHideDispose re-enables the UI's add button on close.
     */
    boolean              			newSite               	= false;
    
	/**
	 * Replaced in the no-argument constructor by the packed height; the resize listener holds the
	 * window to it.
	 */
	int 							startHeight				= 600;

	/**
	 * Calls this() first so every component exists before the site is copied in; a null site
	 * leaves the blank new-site form.
	 */
	public WebSiteDetail(final Website ws) {
		this();
		logger.info("IN: WebSiteDetail(Website)");
		// constructor for editing
		if (ws!=null) {
			this.ws = ws;
			// Concatenating to an empty string means a null getter result appears as the text null
			// instead of reaching setText as null.
			tfProductURL.setText(""+ws.getProductURL());
			tfVersionURL.setText(""+ws.getVersionURL());
			tfName.setText(""+ws.getName());
			tfCategory.setText(""+ws.getCategory());
			cboxEnabled.setSelected(ws.isEnabled());
            // Cleared before loading so the list matches the site exactly, which hasChanges relies
            // on.
            listModel.removeAllElements();
			String regex[] = ws.getRegex();
			// A null regex array is checked on each pass and leaves the list empty.
			for (int i=0; regex!=null && i < regex.length; i++)
				listModel.addElement(regex[i]);

		}
	}

	/** Creates new form */
	public WebSiteDetail() {
		logger.info("IN: WebSiteDetail()");
		initComponents();
		// Enter anywhere in the window triggers OK.
		this.getRootPane().setDefaultButton(btnOK);

        // Bound here because listRegex only exists once initComponents has run.
        listRegex.setModel(listModel);

		// The default close operation is DO_NOTHING_ON_CLOSE, so this listener alone decides;
		// doHideDispose may return early and keep the window open.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				doHideDispose();
			}
		});

		final java.awt.event.ActionListener escapeActionListener = new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				doHideDispose();
			}
		};
		// Escape acts like the close button, not like Cancel: cancelled stays false, so the save
		// prompt can still appear.
		this.getRootPane().registerKeyboardAction(escapeActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Keeps Add enabled only while the regex field holds text. Text of spaces alone still
		// enables it; btnAddActionPerformed rejects it after trimming.
		tfRegex.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				if (tfRegex.getText().length()>0)
					btnAdd.setEnabled(true);
				else
					btnAdd.setEnabled(false);

			}

			public void removeUpdate(DocumentEvent e) {
				if (tfRegex.getText().length()>0)
					btnAdd.setEnabled(true);
				else
					btnAdd.setEnabled(false);
			}

			public void insertUpdate(DocumentEvent e) {
				if (tfRegex.getText().length()>0)
					btnAdd.setEnabled(true);
				else
					btnAdd.setEnabled(false);
			}

		});

		// New sites default to enabled; the editing constructor overrides this after this()
		// returns.
		cboxEnabled.setSelected(true);

		// initComponents ends with pack, so this is the packed height.
		startHeight = getHeight();
		
		// Each resize resets the height to startHeight while keeping the new width, so only the
		// width can change.
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent arg0) {
				int width = getWidth();
				setSize(width, startHeight);
			}
		});

	}

	/**
	 * Decides whether doHideDispose should offer to save. When editing, each field is compared
	 * exactly, untrimmed, with the stored site, so an added trailing space counts as a change.
	 */
	public boolean hasChanges() {
		if (ws!=null) {
			if (!ws.getProductURL().equals(tfProductURL.getText())) return true;
			if (!ws.getVersionURL().equals(tfVersionURL.getText())) return true;
			if (!ws.getName().equals(tfName.getText())) return true;
			if (!ws.getCategory().equals(tfCategory.getText())) return true;
			if (ws.isEnabled()!=cboxEnabled.isSelected()) return true;

			String regex[] = ws.getRegex();
			java.lang.Object modelElements[] = listModel.toArray();
			// Order matters: [a, b] against [b, a] is a change. A null regex array against an
			// empty list also counts as one, since deepEquals returns false when only one side is
			// null.
			if (!Arrays.deepEquals(regex, modelElements)) return true;

		} else {
			// For a new site, any typed text counts, including a pattern left in the regex field
			// but never added; the enabled box is not compared.
			if (tfProductURL.getText().length()>0) return true;
			if (tfVersionURL.getText().length()>0) return true;
			if (tfName.getText().length()>0) return true;
			if (tfCategory.getText().length()>0) return true;
			if (tfRegex.getText().length()>0) return true;
            if (listModel.size()>0) return true;
		}
		return false;
	}

    public void setWebsiteTableModel(WebSiteTableModel wstm) {
        this.wstm = wstm;
    }

    public void setApp2DateUI(final App2DateUI app2dateUI) {
        this.app2dateUI = app2dateUI;
    }

	public void showMessage(String msg) {
		// Black text for progress notes; null becomes an empty footer.
		footer.setText(msg==null ? "" : msg);
		footer.setForeground(Color.black);
	}

	public void showErrorMessage(String msg) {
		// Red text marks a failed validation or save.
		footer.setText(msg==null?"":msg);
		footer.setForeground(Color.red);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
private void initComponents() {

	lblName = new JLabel();
	tfName = new JTextField();
	lblProductURL = new JLabel();
	tfProductURL = new JTextField();
	lblVersionURL = new JLabel();
	tfVersionURL = new JTextField();
	lblRegex = new JLabel();
	tfRegex = new JTextField();
	jScrollPane1 = new JScrollPane();
	listRegex = new JList();
	btnAdd = new JButton();
	btnMoveUp = new JButton();
	btnMoveDown = new JButton();
	btnRemove = new JButton();
	btnOK = new JButton();
	btnCancel = new JButton();
	jScrollPane2 = new JScrollPane();
	footer = new JTextArea();
	jLabel2 = new JLabel();
	btnEdit = new JButton();
	tfCategory = new JTextField();
	lblCategory = new JLabel();
	cboxEnabled = new JCheckBox();
	lblEnabled = new JLabel();

	// Closing is left to the window listener installed in the constructor.
	setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
	setTitle("Website");

	lblName.setHorizontalAlignment(SwingConstants.RIGHT);
	lblName.setLabelFor(tfName);
	lblName.setText("Name:");

	tfName.addFocusListener(new FocusAdapter() {
		@Override
		public void focusGained(FocusEvent evt) {
			tfNameFocusGained(evt);
		}
	});

	lblProductURL.setHorizontalAlignment(SwingConstants.RIGHT);
	lblProductURL.setLabelFor(tfProductURL);
	lblProductURL.setText("Product URL:");

	lblVersionURL.setHorizontalAlignment(SwingConstants.RIGHT);
	lblVersionURL.setLabelFor(tfVersionURL);
	lblVersionURL.setText("Version URL:");

	lblRegex.setLabelFor(tfRegex);
	lblRegex.setText("Regular Expression:");

	// Input-method composition updates the Add button the same way the document listener does.
	tfRegex.addInputMethodListener(new InputMethodListener() {
		public void caretPositionChanged(InputMethodEvent evt) {
		}
		public void inputMethodTextChanged(InputMethodEvent evt) {
			tfRegexInputMethodTextChanged(evt);
		}
	});

	// Single selection means getSelectedIndex names the one item that Move, Remove and Edit act
	// on.
	listRegex.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	listRegex.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent evt) {
			listRegexMouseClicked(evt);
		}
		@Override
		public void mousePressed(MouseEvent evt) {
			listRegexMousePressed(evt);
		}
	});

	listRegex.addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent evt) {
			listRegexValueChanged(evt);
		}
	});
	jScrollPane1.setViewportView(listRegex);

	btnAdd.setMnemonic('A');
	btnAdd.setText("Add");
	// Add stays disabled until the regex field has text.
	btnAdd.setEnabled(false);
	btnAdd.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			btnAddActionPerformed(evt);
		}
	});

	btnMoveUp.setMnemonic('U');
	btnMoveUp.setText("Move Up");
	// Move, Remove and Edit start disabled; setListButtonsEnabledState enables them once an item
	// is selected.
	btnMoveUp.setEnabled(false);
	btnMoveUp.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			btnMoveUpActionPerformed(evt);
		}
	});

	btnMoveDown.setMnemonic('D');
	btnMoveDown.setText("Move Down");
	btnMoveDown.setEnabled(false);
	btnMoveDown.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			btnMoveDownActionPerformed(evt);
		}
	});

	btnRemove.setMnemonic('R');
	btnRemove.setText("Remove");
	btnRemove.setEnabled(false);
	btnRemove.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			btnRemoveActionPerformed(evt);
		}
	});

	btnOK.setMnemonic('O');
	btnOK.setText("OK");
	btnOK.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			btnOKActionPerformed(evt);
		}
	});

	btnCancel.setMnemonic('C');
	btnCancel.setText("Cancel");
	btnCancel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			btnCancelActionPerformed(evt);
		}
	});

	footer.setColumns(20);
	footer.setEditable(false);
	footer.setFont(new Font("Arial", Font.PLAIN, 13));
	footer.setLineWrap(true);
	footer.setRows(1);
	footer.setText("Enter website information then press OK button.");
	footer.setWrapStyleWord(true);
	footer.setFocusable(false);
	footer.setMargin(new Insets(0, 2, 0, 0));
	jScrollPane2.setViewportView(footer);

	// The html prefix lets the label wrap its text across lines.
	jLabel2.setText("<html>Regular expressions are evaluated top to bottom");
	jLabel2.setVerticalAlignment(SwingConstants.TOP);

	btnEdit.setMnemonic('E');
	btnEdit.setText("Edit");
	btnEdit.setEnabled(false);
	btnEdit.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			btnEditActionPerformed(evt);
		}
	});

	lblCategory.setHorizontalAlignment(SwingConstants.RIGHT);
	lblCategory.setLabelFor(tfCategory);
	lblCategory.setText("Category:");

	cboxEnabled.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	cboxEnabled.setMargin(new Insets(0, 0, 0, 0));
	cboxEnabled.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			cboxEnabledActionPerformed(evt);
		}
	});

	lblEnabled.setHorizontalAlignment(SwingConstants.RIGHT);
	lblEnabled.setLabelFor(cboxEnabled);
	lblEnabled.setText("Enabled:");

	GroupLayout layout = new GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
	layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.LEADING)
		.add(layout.createSequentialGroup()
			.add(177, 177, 177)
			.add(btnCancel, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(btnOK, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
			.addContainerGap(146, Short.MAX_VALUE))
		.add(layout.createSequentialGroup()
			.add(21, 21, 21)
			.add(layout.createParallelGroup(GroupLayout.TRAILING)
				.add(lblName, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
				.add(lblCategory, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
				.add(lblProductURL, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
				.add(lblVersionURL, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
				.add(lblRegex)
				.add(lblEnabled, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.RELATED)
			.add(layout.createParallelGroup(GroupLayout.LEADING)
				.add(tfCategory, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
				.add(tfProductURL, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
				.add(tfVersionURL, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
				.add(layout.createSequentialGroup()
					.add(tfRegex, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(btnAdd, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE))
				.add(layout.createSequentialGroup()
					.add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.LEADING, false)
						.add(btnEdit, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
						.add(btnMoveDown, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(btnMoveUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(btnRemove)))
				.add(jLabel2, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE)
				.add(tfName, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
				.add(cboxEnabled))
			.addContainerGap())
		.add(GroupLayout.TRAILING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
	);

	// The linked labels share one width, so their fields line up in a column.
	layout.linkSize(new Component[] {lblName, lblProductURL, lblRegex, lblVersionURL}, GroupLayout.HORIZONTAL);

	layout.linkSize(new Component[] {btnAdd, btnEdit, btnMoveDown, btnMoveUp, btnRemove}, GroupLayout.HORIZONTAL);

	layout.linkSize(new Component[] {btnCancel, btnOK}, GroupLayout.HORIZONTAL);

	layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.LEADING)
		.add(layout.createSequentialGroup()
			.addContainerGap()
			.add(layout.createParallelGroup(GroupLayout.BASELINE)
				.add(lblName)
				.add(tfName))
			.addPreferredGap(LayoutStyle.RELATED)
			.add(layout.createParallelGroup(GroupLayout.BASELINE)
				.add(tfCategory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.add(lblCategory))
			.add(10, 10, 10)
			.add(layout.createParallelGroup(GroupLayout.BASELINE)
				.add(lblProductURL)
				.add(tfProductURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.RELATED)
			.add(layout.createParallelGroup(GroupLayout.BASELINE)
				.add(lblVersionURL)
				.add(tfVersionURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.RELATED)
			.add(layout.createParallelGroup(GroupLayout.BASELINE)
				.add(lblEnabled)
				.add(cboxEnabled))
			.add(11, 11, 11)
			.add(layout.createParallelGroup(GroupLayout.BASELINE)
				.add(tfRegex, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.add(lblRegex, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
				.add(btnAdd))
			.addPreferredGap(LayoutStyle.RELATED)
			.add(layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
					.add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(jLabel2, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(btnOK)
						.add(btnCancel)))
				.add(layout.createSequentialGroup()
					.add(btnMoveUp)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(btnMoveDown)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(btnRemove)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(btnEdit)))
			.add(14, 14, 14)
			.add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
	);

	layout.linkSize(new Component[] {lblName, lblProductURL, lblRegex, lblVersionURL}, GroupLayout.VERTICAL);

	layout.linkSize(new Component[] {btnAdd, btnEdit, btnMoveDown, btnMoveUp, btnRemove}, GroupLayout.VERTICAL);

	layout.linkSize(new Component[] {btnCancel, btnOK}, GroupLayout.VERTICAL);

	// pack fixes the initial size; its height becomes startHeight.
	pack();
}// </editor-fold>

	private void cboxEnabledActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboxEnabledActionPerformed
	}//GEN-LAST:event_cboxEnabledActionPerformed

	private void tfRegexInputMethodTextChanged(InputMethodEvent evt) {
		if (tfRegex.getText().length()>0)
			btnAdd.setEnabled(true);
		else
			btnAdd.setEnabled(false);
	}

	private void listRegexMouseClicked(java.awt.event.MouseEvent evt) {
		// A double-click edits the clicked entry; a single click only updates the list buttons.
		if (evt.getClickCount()==2) {
			editSelectedRegex();	
		} else {
			setListButtonsEnabledState();
		}
	}

	/**
	 * Enables the buttons from the selection. With three items, index 0 allows down only and index
	 * 2 allows up only; a single item allows neither, while Remove and Edit need just a selection.
	 */
	public void setListButtonsEnabledState() {
		int selected = listRegex.getSelectedIndex();
		if (selected!=-1) {
			int size = listRegex.getModel().getSize();
			btnMoveUp.setEnabled(selected>0);
			btnMoveDown.setEnabled(selected<size-1);
			btnRemove.setEnabled(true);
			btnEdit.setEnabled(true);
		} else {
			btnMoveUp.setEnabled(false);
			btnMoveDown.setEnabled(false);
			btnRemove.setEnabled(false);
			btnEdit.setEnabled(false);
		}		
	}

	private void listRegexMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_listRegexMousePressed
	}//GEN-LAST:event_listRegexMousePressed

	private void listRegexValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_listRegexValueChanged
	}//GEN-LAST:event_listRegexValueChanged

	/** edit the currently selected regular expression
	*/
	private void editSelectedRegex() {
		// Both guards end with a red footer message and leave the list unchanged.
		if (listModel.size()<=0) {
			showErrorMessage("No regular expression to edit.");
			return;
		}
		int selected = listRegex.getSelectedIndex();
		if (selected==-1) {
			showErrorMessage("Select a regular expression to edit.");
			return;
		}
		final String startingRegex = (String)(listModel.getElementAt(selected));
		String regex = null;
		
		// regex starts null, which isValidRegex rejects, so the dialog shows at least once,
		// prefilled with the stored pattern. After a rejected entry it is prefilled with that
		// entry so it can be corrected.
		while (!isValidRegex(regex)) {
			regex = (String)JOptionPane.showInputDialog(WebSiteDetail.this, 
					null, "Edit regular expression", JOptionPane.PLAIN_MESSAGE, null, null, regex==null ? startingRegex : regex);
			// Cancelling the dialog returns null and ends the loop.
			if (regex==null) break;
			if (!isValidRegex(regex)) {
				JOptionPane.showMessageDialog(WebSiteDetail.this, "'" + regex + "' is not a valid regular expression.", "Invalid Regular Expression", JOptionPane.ERROR_MESSAGE);
			}
		}
		// After a cancel the original pattern is written back, so the entry is unchanged.
		listModel.setElementAt(regex==null ? startingRegex : regex, selected);
	}
	
	private void btnEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditActionPerformed
		editSelectedRegex();
	}//GEN-LAST:event_btnEditActionPerformed

	/**
	 * Marking the cancel makes doHideDispose skip the save prompt and throw the edits away.
	 */
	private void btnCancelActionPerformed(ActionEvent evt) {
		// cancel
		cancelled = true;
		doHideDispose();
	}

	/**
	 * Closes the window on every path. It may first ask to save, then unregisters, refreshes the
	 * UI, clears references and disposes; only a closed prompt or a failed save keeps the window
	 * open.
	 */
	public void doHideDispose() {
		logger.info("IN: doHideDispose()");
		if (app2dateUI!=null) {
			logger.info("hasChanges=" + hasChanges());
			logger.info("cancelled=" + cancelled);

			// The prompt appears only when something differs from the stored site, Cancel was
			// not pressed and OK has not already saved the form. Both Cancel and the close button
			// route here, so cancelled is what tells them apart.
			if (hasChanges() && !cancelled && !valid) {
				cancelled = false;
				int answer = JOptionPane.showConfirmDialog(WebSiteDetail.this, "Save changes?", "Save?", JOptionPane.YES_NO_OPTION);
				// Closing the dialog answers neither, so the window stays open with the edits.
				if (answer == JOptionPane.CLOSED_OPTION) return;
				if (answer == JOptionPane.YES_OPTION) {
					// The UI is marked dirty before onOkay runs; if validation then fails, the
					// window stays open showing the error.
					app2dateUI.setDirty(true);
					if (!onOkay()) return;
				}
			}
			// This window is unregistered from siteDetails as the value, not by the site's name,
			// so the entry goes even after a rename in onOkay. This runs whether or not changes
			// were saved.
			if (ws!=null && ws.getName()!=null) {
				try {
					app2dateUI.siteDetails.values().remove(this);
				} catch (Exception ex) {
					// A failure here is only logged; closing continues.
					logger.error("unable to tell ui to stop monitoring me!: ",ex);
				}
			}
		}
        if (app2dateUI != null) {
            if (newSite) {
                app2dateUI.setAddButtonEnabled(true);
            }
        }
        // From here on the instance keeps no model, site or UI, so it is only disposed, never
        // shown again.
        listModel = null;

        if (app2dateUI != null) {
            // Runs after any save, so categories and button states reflect the stored site.
            app2dateUI.refreshCategories();
            app2dateUI.updateButtonState();
        }
        app2dateUI = null;

        wstm = null;
		ws = null;

		setVisible(false);
		dispose();
	}

	/**
	 * Removes the highlights from an earlier attempt so only the field that fails now is marked;
	 * it also recomputes the list buttons.
	 */
	private void setPristine() {
		tfName.setBackground(Color.white);
		tfCategory.setBackground(Color.white);
		tfProductURL.setBackground(Color.white);
		tfVersionURL.setBackground(Color.white);
		tfRegex.setBackground(Color.white);
		footer.setForeground(Color.black);
		setListButtonsEnabledState();
	}

	public static boolean isValidURL(String url) {
		if (url==null || url.trim().length()==0 || url.trim().equals("http://")) return false;
		try {
			new URL(url);
		} catch (MalformedURLException muex) {
			return false;
		}
		return true;
	}

	/**
	 * Blank or whitespace-only text fails; otherwise the pattern must compile, so "(" fails and
	 * "v[0-9.]+" passes.
	 */
	public static boolean isValidRegex(final String regex) {
		if (regex==null || regex.trim().length()==0) return false;
		try {
			Pattern.compile(regex);
		} catch (PatternSyntaxException psex) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks name, category, product URL, version URL and then the regex list. The first failure
	 * highlights and focuses its field and returns false; success stores the site and sets valid.
	 */
	private boolean onOkay() {
		valid = false;

		setPristine();

		// Values are trimmed before validation and are stored trimmed.
		String name = tfName.getText()==null ? "" : tfName.getText().trim();
		String category = tfCategory.getText()==null ? "" : tfCategory.getText().trim();
		String productURL = tfProductURL.getText()==null ? "" : tfProductURL.getText().trim();
		String versionURL = tfVersionURL.getText()==null ? "" : tfVersionURL.getText().trim();

		// required fields:
		if (name.length()==0) {
			showErrorMessage("Invalid name.");
			tfName.setBackground(ATTENTION_BACKGROUND_COLOR);
			tfName.requestFocusInWindow();
			return false;
		}

		if (category.length()==0) {
			showErrorMessage("Invalid category.");
			tfCategory.setBackground(ATTENTION_BACKGROUND_COLOR);
			tfCategory.requestFocusInWindow();
			return false;
		}

		if (!isValidURL(productURL)) {
			showErrorMessage("Invalid product URL. Example: http://www.java.com");
			tfProductURL.setBackground(ATTENTION_BACKGROUND_COLOR);
			tfProductURL.requestFocusInWindow();
			return false;
		}

		if (!isValidURL(versionURL)) {
			showErrorMessage("Invalid version URL.  Example: http://www.java.com");
			tfVersionURL.setBackground(ATTENTION_BACKGROUND_COLOR);
			tfVersionURL.requestFocusInWindow();
			return false;
		}

		// The local listModel hides the field but reads the same DefaultListModel that the
		// constructor bound to listRegex.
		ListModel listModel = listRegex.getModel();
		int listItemCount = listModel.getSize();
		// The array is sized first, so an empty list is caught by its length before any copying.
		String[] listRegexes = new String[listItemCount];
		if (listRegexes.length==0) {
			showErrorMessage("At least one regular expression must be specified.");
			tfRegex.setBackground(ATTENTION_BACKGROUND_COLOR);
			tfRegex.requestFocusInWindow();
			return false;
		}
		
		// Every entry is compiled again, because the editing constructor loads patterns without
		// checking them. The first bad one is selected so the user can see it.
		for (int i=0; i < listItemCount; i++) {
			listRegexes[i] = (String)listModel.getElementAt(i);
			try {
				Pattern.compile(listRegexes[i]);
			} catch (PatternSyntaxException psex) {
				showErrorMessage("Invalid regular expression: " + listRegexes[i]);
				listRegex.setSelectedIndex(i);
				listRegex.requestFocusInWindow();
				return false;
			}		
		}

		if (wstm !=null) {
			if (ws==null) {
				showMessage("Adding website...");
				// make sure this is a new website - check for existing name
				boolean nameAlreadyUsed = false;
				// Names are compared ignoring case, so "Java" is refused when "java" already
				// exists.
				for (Website website : wstm.websites) {
					if (website.getName().equalsIgnoreCase(name)) {
						showErrorMessage("Website with name '" + name + "' already exists");
						return false;
					}
				}
				Website wsnew = new Website(name, versionURL, productURL, listRegexes, category, "", "", cboxEnabled.isSelected());
				wstm.addWebsite(wsnew);
				valid = true;
			} else {
				// The table entry is found by the name the site had when the window opened, so a
				// rename typed into the form does not affect the lookup.
				Website ws2 = wstm.getWebsiteByName(ws.getName());
				if (ws2==null) {
					showErrorMessage("Unable to update website!");
					return false;
				}

				// ws2 is the website in the table which is the same as ws
				Website ws3 = wstm.getWebsiteByName(name);
				// Another site, one that is not the entry being edited, already holds the new
				// name.
				if (ws3!=null && ws3!=ws2) {
					showErrorMessage("website with name '" + name + "' already exists");
					return false;
				}

				logger.info("Updating existing web site");
				// name changes are allowed:
				ws2.setName(name);
				ws2.setCategory(category);
				ws2.setProductURL(productURL);
				ws2.setVersionURL(versionURL);
				ws2.setEnabled(cboxEnabled.isSelected());
                ws2.setRegex(listRegexes);
                app2dateUI.setDirty(true);
            }
            // Both the add and the update branch end by refreshing categories and calling filter
            // on the table model.
            app2dateUI.refreshCategories();
            wstm.filter();
            // Tells doHideDispose that the form is stored, so it will not ask to save.
            valid = true;
        } else {
			showErrorMessage("Unable to add website");
			return false;
		}
		return true;
	}

	/**
	 * The window closes only when onOkay reports success; otherwise it stays open showing the
	 * error.
	 */
	private void btnOKActionPerformed(ActionEvent evt) {
		// okay
		if (onOkay())
			doHideDispose();
	}

	private void tfNameFocusGained(FocusEvent evt) {//GEN-FIRST:event_tfNameFocusGained
	}//GEN-LAST:event_tfNameFocusGained

	private void btnRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
		// When the list is not empty, the selected item is removed and the one above it is
		// selected.
		if (listModel.size()==0) {
			showErrorMessage("No regular expression to remove.");
			return;
		}

		if (listModel.size()>0) {
			int index = listRegex.getSelectedIndex();
			listModel.remove(index);
			// Removing index 2 of four selects index 1; removing index 0 selects the new first
			// item. An emptied list ignores the index and keeps nothing selected.
			listRegex.setSelectedIndex(Math.max(0,index-1));
		}
		
		setListButtonsEnabledState();
	}//GEN-LAST:event_btnRemoveActionPerformed

	private void btnMoveDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnMoveDownActionPerformed
		int selected = listRegex.getSelectedIndex();
		// Swaps the entry with the one below it and keeps the selection on the moved entry: [a, b,
		// c] with 0 selected becomes [b, a, c] with 1 selected.
		if (selected!=listModel.size()-1) {
			Object currentValue = listModel.getElementAt(selected);
			Object nextValue = listModel.getElementAt(selected+1);
			listModel.setElementAt(currentValue, selected + 1); 
			listModel.setElementAt(nextValue,selected);
			listRegex.setSelectedIndex(selected+1);
		}
		setListButtonsEnabledState();
	}//GEN-LAST:event_btnMoveDownActionPerformed

	private void btnMoveUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnMoveUpActionPerformed
		int selected = listRegex.getSelectedIndex();
		// The mirror of Move Down: [a, b, c] with 2 selected becomes [a, c, b] with 1 selected.
		if (selected>0) {
			Object currentValue = listModel.getElementAt(selected);
			Object nextValue = listModel.getElementAt(selected-1);
			listModel.setElementAt(currentValue, selected-1); 
			listModel.setElementAt(nextValue,selected);
			listRegex.setSelectedIndex(selected-1);
		}
		setListButtonsEnabledState();
	}//GEN-LAST:event_btnMoveUpActionPerformed

	private void btnAddActionPerformed(ActionEvent evt) {
		// The pattern is trimmed and must compile. It is then appended last, making it the last
		// one evaluated, and selected.
		setPristine();

		String regex = tfRegex.getText().trim();
			if (regex.length()==0) {
				showErrorMessage("Invalid regular expression.");
				tfRegex.setBackground(ATTENTION_BACKGROUND_COLOR);
				tfRegex.requestFocusInWindow();
				return;
			} 
			if (!isValidRegex(regex)) {
				showErrorMessage("Invalid regular expression: " + regex);
				tfRegex.setBackground(ATTENTION_BACKGROUND_COLOR);
				tfRegex.requestFocusInWindow();
				return;
			}

			listModel.addElement(regex);
			listRegex.setSelectedIndex(listModel.size()-1);
			// Clearing the field also disables Add through the document listener.
			tfRegex.setText("");
			setListButtonsEnabledState();
	}

	/**
	* @param args the command line arguments
	*/
	public static void main(String args[]) {
		// Opens a blank form on the event dispatch thread. With no table model or UI set, OK can
		// only report that the site cannot be added.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new WebSiteDetail().setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
private JButton btnAdd;
private JButton btnCancel;
private JButton btnEdit;
private JButton btnMoveDown;
private JButton btnMoveUp;
private JButton btnOK;
private JButton btnRemove;
private JCheckBox cboxEnabled;
/**
 * Status line written by showMessage and showErrorMessage; it is not editable and cannot take
 * focus.
 */
private JTextArea footer;
private JLabel jLabel2;
private JScrollPane jScrollPane1;
private JScrollPane jScrollPane2;
private JLabel lblCategory;
private JLabel lblName;
private JLabel lblProductURL;
private JLabel lblRegex;
private JLabel lblVersionURL;
private JLabel lblEnabled;
private JList listRegex;
private JTextField tfCategory;
private JTextField tfName;
private JTextField tfProductURL;
private JTextField tfRegex;
private JTextField tfVersionURL;
// End of variables declaration//GEN-END:variables

}
