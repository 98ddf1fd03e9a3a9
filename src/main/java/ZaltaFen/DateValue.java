package ZaltaFen;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * A date and time read from SQL text, written back in a given pattern. Patterns use "fff" for
 * milliseconds.
 */
public final class DateValue {
    private final ZonedDateTime value;

    private DateValue(ZonedDateTime value) {
        this.value = value;
    }

    /**
     * Reads an ISO date, date and time, or time. A value without an offset is taken as local time
     * when localTime is set, else as UTC. A value that cannot be read throws when throwOnError is
     * set, else gives null.
     */
    public static DateValue parse(String text, boolean localTime, boolean throwOnError) throws CatalogException {
        // A space between date and time is read as T; null becomes empty text, which fails to
        // parse.
        String s = text == null ? "" : text.trim().replace(' ', 'T');
        ZoneId zone = localTime ? ZoneId.systemDefault() : ZoneOffset.UTC;
        try {
            if (s.length() > 10 && (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:?\\d\\d$"))) {
                // An offset without a colon, as in +0200, gets one so OffsetDateTime reads it; the
                // offset decides the zone.
                return new DateValue(OffsetDateTime.parse(s.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toZonedDateTime());
            }
            // A T past the start marks a date with a time.
            if (s.indexOf('T') > 0) {
                return new DateValue(LocalDateTime.parse(s).atZone(zone));
            }
            if (s.indexOf(':') > 0) {
                // A time alone is placed on the epoch day in the chosen zone.
                return new DateValue(LocalTime.parse(s).atDate(LocalDate.of(1970, 1, 1)).atZone(zone));
            }
            // Anything else is read as a date at the start of its day.
            return new DateValue(LocalDate.parse(s).atStartOfDay(zone));
        } catch (DateTimeParseException e) {
            // Only parse failures are caught; null comes back when throwOnError is off.
            if (throwOnError) {
                throw new CatalogException("The value '" + text + "' is not a date.");
            }
            return null;
        }
    }

    public String format(String pattern) {
        // "fff" becomes SSS, the milliseconds letter of java.time; a pattern already using SSS
        // works as well.
        return value.format(DateTimeFormatter.ofPattern(pattern.replace("fff", "SSS")));
    }
}
