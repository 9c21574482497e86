// A stand-in for the host platform: SQL on the database.
package kd.bos.db;

import java.util.List;

import kd.bos.algo.DataSet;

public class DB {

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return null;
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        return new int[0];
    }
}
