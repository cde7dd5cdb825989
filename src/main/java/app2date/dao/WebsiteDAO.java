/*
 * Loads and saves the site list as a JSON array through Jackson, behind one shared instance.
 * getAll returns an empty list when the file cannot be read, but lets parse errors propagate to
 * the caller. updateAll instead reports any write failure as false rather than throwing.
 */
package app2date.dao;

import app2date.core.Website;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public final class WebsiteDAO {
    private static final Logger logger = Logger.getLogger(WebsiteDAO.class);

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that thread-safe.
     */
    private static class WebsiteDAOHolder {
        public static final WebsiteDAO instance = new WebsiteDAO();
    }

    public static WebsiteDAO getInstance() {
        return WebsiteDAOHolder.instance;
    }

    private WebsiteDAO() {
    }

    public ArrayList<Website> getAll(final File f) throws Exception {
        ArrayList<Website> websites = new ArrayList<Website>();

        logger.info("loading websites from file " + f);

        if (!f.canRead()) {
            logger.error("unable to read file");
            return websites;
        }

        final ObjectMapper mapper = new ObjectMapper();
        mapper.enable(SerializationFeature.INDENT_OUTPUT);
        // Unknown JSON keys are skipped rather than failing the whole load.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // ArrayList<Website> is built as a JavaType because generic types are erased at runtime.
        final JavaType type = mapper.getTypeFactory().constructCollectionType(ArrayList.class, Website.class);
        websites = mapper.readValue(f, type);
        return websites;
    }

    public boolean updateAll(final File f, final ArrayList<Website> websites) throws Exception {
        logger.info("writing websites to file: " + f);

        try {
            final ObjectMapper mapper = new ObjectMapper();
            mapper.enable(SerializationFeature.INDENT_OUTPUT);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Overwrites the file with indented JSON; transient and ignored fields are not
            // written.
            mapper.writeValue(f, websites);
        }
        catch (Exception ex) {
            logger.error("exception writing file", ex);
            return false;
        }
        return true;
    }
}
