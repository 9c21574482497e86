// A stand-in for the host platform: SQL over JDBC on an H2 database in memory, or on the URL the setting kd.bos.db.url names.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;

public class DB {

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(System.getProperty("kd.bos.db.url", "jdbc:h2:mem:bastax;DB_CLOSE_DELAY=-1"));
    }

    /** The rows a query gives, read whole. */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        try (Connection connection = connect(); ResultSet result = connection.createStatement().executeQuery(sql)) {
            List<Map<String, Object>> rows = new ArrayList<>();
            while (result.next()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    row.put(result.getMetaData().getColumnLabel(i).toLowerCase(), result.getObject(i));
                }
                rows.add(row);
            }
            return new RowsDataSet(rows);
        } catch (SQLException e) {
            throw new IllegalStateException(algoKey + ": " + sql, e);
        }
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (Object[] param : params) {
                for (int i = 0; i < param.length; i++) {
                    statement.setObject(i + 1, param[i]);
                }
                statement.addBatch();
            }
            return statement.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Runs a statement, such as the app's SQL (the host's own use, for a run). */
    public static void execute(DBRoute route, String sql) {
        try (Connection connection = connect()) {
            connection.createStatement().execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }
}
