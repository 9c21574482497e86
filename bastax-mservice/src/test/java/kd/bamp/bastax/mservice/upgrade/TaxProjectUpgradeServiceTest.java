/*
 * Checks the upgrade step that rewrites fyzjsqdff in t_bastax_taxproject. The test runs the step
 * once against a missing table, then builds the table from the bundled SQL script, seeds three
 * rows, runs the step again and reads the column back over plain JDBC.
 */
package kd.bamp.bastax.mservice.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/** The upgrade fills fyzjsqdff from fsyjhjsff where it is not 1 or 2. */
class TaxProjectUpgradeServiceTest {

    @Test
    void upgradeFillsTheCalculationMethod() throws IOException, SQLException {
        // Drops the table so the first call has nothing to query.
        DB.execute(DBRoute.basedata, "DROP TABLE IF EXISTS t_bastax_taxproject");
        // A failed query fails the upgrade step instead of leaving the rows unmigrated.
        assertThrows(RuntimeException.class, () -> new TaxProjectUpgradeService()
                .afterExecuteSqlWithResult("1.0", "1", "basedata", "t_bastax_taxproject.sql"));
        try (InputStream sql = getClass().getResourceAsStream("/sql/t_bastax_taxproject.sql")) {
            DB.execute(DBRoute.basedata, new String(sql.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Row 1 has fsyjhjsff 1 and a blank fyzjsqdff, row 2 has 0 and a blank, and row 3 already
        // has 2; the expected results are 1, 2 and 2.
        DB.executeBatch(DBRoute.basedata, "insert into t_bastax_taxproject (fid, fsyjhjsff, fyzjsqdff) values (?, ?, ?)",
                Arrays.asList(new Object[]{1L, "1", " "}, new Object[]{2L, "0", " "}, new Object[]{3L, "1", "2"}));

        new TaxProjectUpgradeService().afterExecuteSqlWithResult("1.0", "1", "basedata", "t_bastax_taxproject.sql");

        Map<Long, String> methods = new TreeMap<>();
        // Opens the in-memory H2 database named bastax directly; DB_CLOSE_DELAY=-1 keeps it alive
        // between connections.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:bastax;DB_CLOSE_DELAY=-1");
             ResultSet rows = connection.createStatement().executeQuery("select fid, fyzjsqdff from t_bastax_taxproject")) {
            while (rows.next()) {
                methods.put(rows.getLong(1), rows.getString(2));
            }
        }
        // The TreeMap orders the rows by fid, so the printed map has a fixed order.
        assertEquals("{1=1, 2=2, 3=2}", methods.toString());
    }
}
