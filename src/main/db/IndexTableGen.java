// Writes saa.index.sql: the IndexTable rows (one per day, 2010-01-01..2049-12-31, the years
// TabooDBManager.hasSADayInfo accepts), with gz and jx from the app's own TabooDBManager.getYJSqlFields.
// Days are stored as runs sharing k = (jx - days since 1901-01-01) mod 12, which changes only at a
// term; the script spreads each run back into days. Run after `mvn compile`:
//   java -cp target/classes:$(cat /tmp/cp.txt) src/main/db/IndexTableGen.java > src/main/db/saa.index.sql
import com.solnevik.calendar.tv.db.TabooDBManager;
import com.solnevik.core.date.JCalendar;

public class IndexTableGen {
    public static void main(String[] args) {
        JCalendar base = new JCalendar(1901, 1, 1);
        StringBuilder runs = new StringBuilder();
        String first = null, last = null;
        long k = -1;
        for (JCalendar day = new JCalendar(2010, 1, 1); day.getYear() < 2050; day.add(JCalendar.DATE, 1)) {
            String[] f = TabooDBManager.getYJSqlFields(day);
            long n = day.getIntervalDays(base);
            if (Long.parseLong(f[0]) != (15 + n) % 60) throw new IllegalStateException("gz " + day);
            long dayK = Math.floorMod(Long.parseLong(f[1]) - n, 12);
            String date = day.toDateString("yyyy-MM-dd");
            if (dayK != k && first != null) {
                runs.append(runs.length() == 0 ? "" : ",\n").append("('" + first + "','" + last + "'," + k + ")");
                first = null;
            }
            if (first == null) first = date;
            last = date;
            k = dayK;
        }
        runs.append(",\n('" + first + "','" + last + "'," + k + ")");
        System.out.println("-- IndexTable of saa.db: one row per day, 2010-01-01..2049-12-31, gz = (15 + days since\n"
                + "-- 1901-01-01) % 60 and jx = (days + k) % 12 as TabooDBManager.getYJSqlFields gives them.\n"
                + "-- Made by IndexTableGen.java beside this file (it calls getYJSqlFields for every day and\n"
                + "-- writes each run of days with the same k); do not edit by hand.\n"
                + "INSERT INTO IndexTable (_Date, gz, jx)\n"
                + "WITH RECURSIVE r(a, b, k) AS (VALUES\n" + runs + "),\n"
                + "d(x, b, k) AS (SELECT a, b, k FROM r UNION ALL SELECT date(x, '+1 day'), b, k FROM d WHERE x < b)\n"
                + "SELECT x, (15 + n) % 60, (n + k) % 12\n"
                + "FROM (SELECT x, k, CAST(julianday(x) - julianday('1901-01-01') AS INTEGER) AS n FROM d) ORDER BY x;");
    }
}
