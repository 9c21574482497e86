// A stand-in for the host platform: the rows a query gave, read once.
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterator<Row>, AutoCloseable {

    @Override
    void close();
}
