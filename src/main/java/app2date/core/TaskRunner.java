/*
 * Runs a batch of version checks on a bounded thread pool and lets another thread stop it. run
 * gives all sites one tracking id. It marks disabled sites SKIPPED with an immediate FINISHED
 * event, submits the rest as Tasks, then waits up to one minute. cancel clears shouldRun and
 * interrupts the pool, and both methods touch the pool under the object's lock.
 */
package app2date.core;

import app2date.event.CoreEvent;
import app2date.util.EventUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.apache.log4j.Logger;

public class TaskRunner {
    private static final Logger logger = Logger.getLogger(TaskRunner.class);

    private ExecutorService executorService;
    /**
     * Cleared by cancel; once false, the remaining sites are marked SKIPPED and no pool is
     * created.
     */
    public  AtomicBoolean   shouldRun = new AtomicBoolean(true);

    public TaskRunner() {
    }

    public synchronized void cancel() {
        this.shouldRun.set(false);
        if ( this.executorService != null ) {
            this.executorService.shutdownNow();
        }
    }

    /**
     * Expects run to have created the pool; waits at most the given number of seconds.
     */
    public void awaitTermination(int seconds) throws InterruptedException {
        this.executorService.awaitTermination(seconds, TimeUnit.SECONDS);
    }

    public void run(Collection<Website> websites, int maxConcurrentThreads) throws Exception {
        if (websites == null || websites.size() == 0) {
            return;
        }

        final UUID trackingId = UUID.randomUUID();
        final ArrayList<Task> tasks = new ArrayList<Task>();

        for (final Website website : websites) {
            // A cancel arriving mid-loop skips every later site, and each of them still gets its
            // FINISHED event.
            if (!website.isEnabled() || this.shouldRun.get() == false ) {
                website.setState(Website.State.SKIPPED);
                EventUtil.publishEvent(trackingId, website.getName(), CoreEvent.EventType.FINISHED);
            }
            else {
                tasks.add(new Task(trackingId, website));
            }
        }

        // Tasks built before a cancel are dropped here without being run.
        if (this.shouldRun.get() == false) {
            logger.info("aborting task execution");
            return;
        }
        else if (tasks.size() == 0) {
            logger.info("no tasks to run so bailing");
            return;
        }

        logger.info("executing " + tasks.size() + " tasks using max of " + maxConcurrentThreads + " threads");

        // Daemon threads named app2date-N, so they do not keep the JVM alive after main returns;
        // priority 4 is one below normal.
        final BasicThreadFactory factory = new BasicThreadFactory.Builder()
                .namingPattern("app2date-%d")
                .daemon(true)
                .priority(4)
                .build();

        // The pool is made and filled under the same lock as cancel, so a cancel either finds
        // the pool or is seen here before anything is submitted.
        synchronized (this) {
            if (this.shouldRun.get() == false) {
                return;
            }

            // fall back to 20 threads when no usable limit is given
            this.executorService = Executors.newFixedThreadPool(maxConcurrentThreads > 0 ? maxConcurrentThreads : 20, factory);

            for (final Task task : tasks) {
                this.executorService.execute(task);
            }
        }

        // shutdown lets queued tasks finish but accepts no new ones; the wait is capped at one
        // minute and its result is ignored, so run can return while tasks are still running.
        this.executorService.shutdown();
        this.executorService.awaitTermination(1L, TimeUnit.MINUTES);
    }
}
