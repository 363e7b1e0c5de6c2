/*
 * Creates threads named with the given prefix, a dash and a counter starting at 1 (prefix io gives
 * io-1, io-2), at one step below normal priority.
 */
package managerfile;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private AtomicInteger counter = new AtomicInteger(1);
    private String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix + "-";
    }

    @Override
    public Thread newThread(Runnable r) {
        final Thread thread = new Thread(r, namePrefix + counter.getAndIncrement());
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
