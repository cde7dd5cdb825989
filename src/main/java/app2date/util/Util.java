/*
 * Narrows text through a chain of regular expressions, each one searched within the previous
 * match.
 */
package app2date.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Util {
    private static final Logger logger = Logger.getLogger(Util.class);

    /**
     * Returns text unchanged for a null or empty array, and null as soon as any pattern fails to
     * match; "Version 2.4.1 released" with "Version \S+" then "\d[\d.]*" gives "Version 2.4.1" and
     * then "2.4.1".
     */
    public static String applyRegexToString(final String text, final String[] regex) throws Exception {
        if (regex == null || regex.length == 0) {
            return text;
        }

        String result = text;

        for (int i = 0; i < regex.length; i++) {
            logger.debug("applying regex[" + i + "]=[" + regex[i] + "] to text [" + result + "]");

            // Each pattern is compiled on every call; an invalid one throws PatternSyntaxException
            // to the caller.
            Pattern re = Pattern.compile(regex[i]);
            Matcher m = re.matcher(result);

            if (m.find()) {
                logger.info("found match, start [" + m.start() + "], end [" + m.end() + "]");
                result = m.group();
                logger.info("match: " + result);
            }
            else {
                logger.info("no regex match");
                return null;
            }
        }

        logger.info("parsed: " + result);
        return result;
    }
}
