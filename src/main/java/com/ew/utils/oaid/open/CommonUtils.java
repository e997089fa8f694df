/*
 * Fetches two OAID values in sequence and hands both to the caller in one OaidObj.
 * DeviceID.getOAID runs first and stores rawOaid on success; success or error then moves on to
 * getHonorOaid, which calls DeviceID.getOAIDByHonor and ends either branch with
 * OAIDCallback.onSuccess. With a positive timeout, a main-thread timer races the first lookup and
 * an AtomicBoolean lets only the winner continue. rawOaid and newOaid are static, so all calls
 * share them.
 */
package com.ew.utils.oaid.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ew.utils.oaid.DeviceID;
import com.ew.utils.oaid.IGetter;

import java.util.concurrent.atomic.AtomicBoolean;

public class CommonUtils {

    public interface OAIDCallback{
        void onSuccess(OaidObj oaid);
    }

   /**
    * A failed lookup leaves these untouched, so a result can carry an id stored by an earlier
    * call, or "" before any success.
    */
   static String rawOaid = "";
   static String newOaid = "";

    public static void getOAID(final Context context,final OAIDCallback oaidCallback) {
        getOAID(context,0,oaidCallback);
    }

    /**
     * A timeout of 0 or less waits for DeviceID with no limit; a positive value is in seconds, so
     * 5 becomes a 5000 ms delay in getOaidWithTimeout.
     */
    public static void getOAID(final Context context,final int timeout,final OAIDCallback oaidCallback) {
        if (timeout <= 0){
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String id) {
                    Log.d("getOAID","oaid success "+id);
                    rawOaid = id;
                    getHonorOaid(context,oaidCallback);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.d("getOAID","oaid fail ");
                    getHonorOaid(context,oaidCallback);
                }
            });
        }else {
            getOaidWithTimeout( context,timeout,oaidCallback);
        }
    }

    /**
     * Both outcomes reach the caller through onSuccess; the type is "hroaid" only when this second
     * lookup succeeds, and empty otherwise.
     */
    private static void getHonorOaid(Context context,final OAIDCallback oaidCallback){
        DeviceID.getOAIDByHonor(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String id) {
                Log.d("getOAID","oaid success US "+id);
                newOaid = id;
                oaidCallback.onSuccess(new OaidObj(rawOaid,newOaid,"hroaid"));
            }

            @Override
            public void onOAIDGetError(Exception error) {
                oaidCallback.onSuccess(new OaidObj(rawOaid,newOaid,""));
            }
        });
    }

    // Whichever finishes first, the timeout or the OAID lookup, continues with the Honor lookup.
    private static void getOaidWithTimeout( final Context context,
                                       final int timeout,
                                       final OAIDCallback oaidCallback){
        // One flag per call, so the timeout and the lookup continue only once per timed call.
        final AtomicBoolean isCallbackOaid = new AtomicBoolean();
        // Both branches bind to the main looper: new Handler() takes the current thread's looper,
        // which here is the main one, so the timer runs on the main thread.
        Handler handler;
        if (Looper.getMainLooper().isCurrentThread()) {
            handler = new Handler();
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Runnable is never removed, so after the lookup wins it still fires, but
                // compareAndSet fails and it does nothing.
                if (isCallbackOaid.compareAndSet(false, true)) {
                    getHonorOaid(context,oaidCallback);
                }
            }
        }, timeout * 1000);

        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String id) {
                if (isCallbackOaid.compareAndSet(false, true)) {
                    rawOaid = id;
                    getHonorOaid(context,oaidCallback);
                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                if (isCallbackOaid.compareAndSet(false, true)) {
                    getHonorOaid(context,oaidCallback);
                }
            }
        });
    }

    /**
     * Its constructor is private, so only CommonUtils builds it, and each getter turns a null
     * field into "".
     */
    public static class OaidObj{
       private String oaid;
       private String newOaid;
       private String type;
        private OaidObj(String oaid,String newOaid,String type){
            this.oaid = oaid;
            this.newOaid = newOaid;
            this.type = type;
        }
        public String getOaid() {
            return oaid == null ? "" : oaid;
        }
        public String getNewOaid() {
            return newOaid == null ? "" : newOaid;
        }
        public String getType() {
            return type == null ? "": type;
        }
    }
}
