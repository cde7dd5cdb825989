/*
 * Prints the extracted text of the page at the first argument.
 */
package app2date.cli;

import app2date.core.Task;

public class App2Date
{
    public static void main(String[] args) throws Exception {
        String url = args[0];
        System.out.println(Task.getText(url, null));
    }
}
