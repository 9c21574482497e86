// A stand-in for the host platform: runs a task once on a thread of its own.
package kd.bos.threads;

public class ThreadPools {

    public static Thread executeOnce(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.start();
        return thread;
    }
}
