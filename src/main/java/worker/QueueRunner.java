/*
 * Runs a worker loop that takes items from its own queue and passes each one to processor.process
 * until the queue stays empty. When the head is empty it waits on the queue's monitor for at most
 * one second, so an item added without a notify is picked up within that time. The final empty
 * poll and the clearing of running happen together under the runner's own lock.
 */
package worker;

import java.util.logging.Level;

import binding.TagCellBinding;

public final class QueueRunner implements Runnable {
    public final DownloadAdapter processor;
    public final TagCellBinding queue;
    public volatile boolean running;

    public QueueRunner(DownloadAdapter processor) {
        this.processor = processor;
        this.queue = new TagCellBinding();
    }

    @Override
    public void run() {
        try {
            while (true) {
                QueueItem item;
                synchronized (queue) {
                    if (queue.head == null) {
                        queue.wait(1000);
                    }
                    item = queue.poll();
                }
                if (item == null) {
                    synchronized (this) {
                        // This second poll catches an item added after the first poll, before the
                        // loop exits.
                        if ((item = queue.poll()) == null) {
                            running = false;
                            break;
                        }
                    }
                }
                processor.process(item);
            }
        } catch (InterruptedException e) {
            processor.logger.log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
        } finally {
            // The finally block clears running on every exit: an empty queue, an interrupt, or an
            // exception thrown by process.
            running = false;
        }
    }
}
