/*
 * Runs one background thread that asks LembretesDataProvider for expired fichas and visitas and
 * creates records for them. It does this on its first pass and again whenever the day of month
 * changes. go creates the instance and starts the thread. stopDemon only clears a shared volatile
 * flag, so the loop ends after its current sleep, which can last up to about an hour.
 */
package shst.lembretes;

import com.evolute.utils.error.ErrorLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LembretesDaemon extends Thread {

    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms, which is one hour.
     */
    private static final long SLEEP_TIME_MILLIS = 1 * 60 * 60 * 1000; //Check every hour

    /**
     * Volatile because it is written by the thread that calls stopDemon or startDemon and read by
     * the daemon thread.
     */
    private static volatile boolean isRunning = false;
    private static LembretesDaemon instance = null;

    private LembretesDataProvider lembretesProvider = null;

    private boolean doneForToday = false;
    private Calendar lastIteration;

    /**
     * If the provider fails to build here, the error is logged and doStuff tries again later.
     */
    private LembretesDaemon() {
        lastIteration = Calendar.getInstance();
        try {
            this.lembretesProvider = new LembretesDataProvider();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    public static void go() {
        getInstance();
        startDemon();
    }

    public static LembretesDaemon getInstance() {
        if (instance == null) {
            instance = new LembretesDaemon();
        }
        return instance;
    }

    public static void stopDemon() {
        if (isRunning) {
            isRunning = false;
        }
    }

    /**
     * Uses the static instance without creating it, so getInstance must run first, as go does.
     */
    public static void startDemon() {
        if (!isRunning) {
            isRunning = true;
            instance.start();
        }
    }

    @Override
    public void run() {
        System.out.println(new Date() + ": Starting LembretesDemon");

        while (isRunning) {
            try {
                Thread.sleep(10000);
                Calendar now = Calendar.getInstance();
                // The first pass runs whatever the date; after that it runs only when the day of
                // month has moved on since the previous check.
                if (!doneForToday || lastIterationWasYesterday(now)) {
                    doStuff();
                    doneForToday = true;
                }
                lastIteration = now;
                Thread.sleep(SLEEP_TIME_MILLIS);
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        }

        System.out.println(new Date() + ": Stopping LembretesDemon");

    }

    private void doStuff() throws Exception {
        if (lembretesProvider == null)
            lembretesProvider = new LembretesDataProvider();
        List<Integer> fichasExpiradas = lembretesProvider.getFichasExpiradasIDs();
        lembretesProvider.createLembretesForFichas(fichasExpiradas);
        List<Integer> visitasExpiradas = lembretesProvider.getVisitasExpiradasIDs();
        lembretesProvider.createLembretesForVisitas(visitasExpiradas);
    }

    /**
     * If the last check was on the 14th and now is the 15th, 15 > 14 gives true. If the last check
     * was on the 31st and now is the 1st, the second clause gives true. Two checks on the same day
     * give false.
     */
    private boolean lastIterationWasYesterday(Calendar now) {
        return now.get(Calendar.DAY_OF_MONTH) > lastIteration.get(Calendar.DAY_OF_MONTH) ||
               (now.get(Calendar.DAY_OF_MONTH) == 1 && lastIteration.get(Calendar.DAY_OF_MONTH) != 1);
    }

}
