// Stand-in for the maker's library jp.ac.tokushima_u.db.common.
package jp.ac.tokushima_u.db.common;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

public class ChronoUtility {

    /**
     * @return the date as ISO 8601 text, e.g. 2026-12-01T09:00:00+09:00.
     */
    public static String dateTimeToISO8601(OffsetDateTime date) {
        return date.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
}
