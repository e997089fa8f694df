/*
 * Provides the one shared SDK object. getInstance checks the context and platform level, loads
 * native libraries through init, starts services, and then returns the same instance on every
 * later call. Sessions are cached per app id. Event submission, stored-item lookup and app-list
 * updates check their input in Java, then pass sdkHandle and their arguments to NativeBridge2
 * methods. Proxied-call failures are routed through handleInvocationException, which may trim the
 * target's stack trace, runs an optional filter, and then rethrows. The static flags
 * librariesLoaded and initDone are set only after their steps succeed.
 */
package com.dx.mobile.risk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationListener;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dx.mobile.risk.DXRiskErrorException;
import com.dx.mobile.risk.ProxyExceptionFilter;
import com.dx.mobile.risk.RiskSdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class RiskSdkImpl
extends RiskSdk {
    /**
     * Each message, key and name in this class comes from StringDecoder.decode applied to this one
     * string with a call-site offset, so any edit to the string affects what every offset yields.
     */
    private static final String encodedStrings = "amF2YS5sYW5nLnJlZmxlY3QuUHJveHk=~U0RLIHZlcnNpb24gbXVzdCBiaWdnZXIgdGhlIDE0~RFhSaXNrLXY3XzNfMTRyX2RmNjM5OGVj~Umlzaw==~ZmFpbCB0byBsb2FkIG5hdGl2ZSBsaWJyYXJ5~aW52b2tl~RFhSaXNr~Y29tLnRzbmcuaGlkZW15YXBwbGlzdA==~dGhpcyBpcyA=~Y29tLnRvcGpvaG53dS5tYWdpc2sgaW5zdGFsbGVk~TmF0aXZlIEV4Y2VwdGlvbg==~amF2YS5sYW5nLnJlZmxlY3QuTWV0aG9k~Y29tLnRzbmcuaGlkZW15YXBwbGlzdCBpbnN0YWxsZWQ=~IA==~YXBwSWQgaXMgbnVsbC4=~Y2xpZW50Umlza0FwcExpc3Q=~S0VZX0RFTEFZX01TX1RJTUU=~ZmFpbCB0byBsb2FkIERYUmlzay12N18zXzE0cl9kZjYzOThlYywgdGhlIHNkayBub3QgcHJvdGVjdGVkID8=~ZmFpbCB0byBsb2FkIERYUmlza0NvbW0tdjdfM18xNHJfZGY2Mzk4ZWM=~LA==~RFhSaXNrQ29tbS12N18zXzE0cl9kZjYzOThlYw==~VmFsdWUgb2YgS0VZX0RFTEFZX01TX1RJTUUgbXVzdCBiZSBpbnQgdmFsdWU=~Y29tLnRvcGpvaG53dS5tYWdpc2s=~djdfM18xNHJfZGY2Mzk4ZWM=~UGFyYW1ldGVycyBjb250ZXh0IGNhbiBub3QgYmUgbnVsbCBmcm9tIHNldHVwIG1ldGhvZC4=~";
    public Context context;
    /**
     * Created eagerly and returned by getInstance, so every caller shares its fields, sessions and
     * handle.
     */
    public static RiskSdkImpl instance = new RiskSdkImpl();
    public ProxyExceptionFilter exceptionFilter;
    public List<PackageInfo> appList;
    public static volatile boolean librariesLoaded = false;
    public static boolean initDone = false;
    /**
     * Passed as the first argument to each NativeBridge2 call here that takes a handle; nothing in
     * this class assigns it.
     */
    public long sdkHandle = 0l;
    /**
     * A plain HashMap read and written only inside the synchronized getRiskApp; any other access
     * would need the same lock.
     */
    public Map<String, RiskAppSession> riskApps = new HashMap<String, RiskAppSession>();
    public static PackageInfo packageInfo;

    public RiskSdkImpl() {
    }

    /**
     * Logs a startup message, tries an optional library, then loads a required one. Both runs
     * happen under the class lock, so concurrent callers cannot load twice.
     */
    public static synchronized void init(Context context) throws LinkageError {
        // The flag is set once the required library has loaded, so a failed load is retried on
        // later calls.
        if (!librariesLoaded) {
            String message = com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 204).toString() +
                    com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 162).toString() +
                    com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 361).toString() +
                    com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 715).toString();
            Log.i(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 107).toString(), message);
            // The first library is optional; a failure is only logged
            try {
                NativeLibraryLoader.loadLibrary(context, com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 74).toString());
            }
            catch (LinkageError | Exception exception) {
                Log.w(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 107).toString(), com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 437).toString());
            }
            try {
                // Only a LinkageError is converted into DXRiskErrorException here, and
                // librariesLoaded stays false. Other exceptions pass through unchanged.
                NativeLibraryLoader.loadLibrary(context, com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 584).toString());
            }
            catch (LinkageError linkageError) {
                throw new DXRiskErrorException(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 522).toString(), linkageError);
            }
            // Reached only when the required library loaded, whatever happened to the optional
            // one.
            librariesLoaded = true;
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one throws; used for event ids and
     * app ids.
     */
    public static void requireNonEmpty(String arg) {
        if (TextUtils.isEmpty(arg)) {
            throw new DXRiskErrorException(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 366).toString());
        }
    }

    /**
     * Checks one known key only. A null map or a missing key passes. A value of "250" passes,
     * while "2.5", "" or a null value makes parseInt throw, and that is wrapped in
     * DXRiskErrorException.
     */
    public static void validateDelayParam(Map<String, String> params) {
        if (params != null && params.containsKey(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 412).toString())) {
            try {
                Integer.parseInt(params.get(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 412).toString()));
            }
            catch (Exception exception) {
                throw new DXRiskErrorException(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 625).toString(), exception);
            }
        }
    }

    /**
     * Checks run in order: null context, a platform level below ICE_CREAM_SANDWICH (API 14),
     * library loading, then service start. After the first success the context is ignored, even if
     * null.
     */
    public static synchronized RiskSdk getInstance(Context context) {
        // The flag is set once setup has run through, so if a call throws, the next one runs setup
        // again.
        if (!initDone) {
            if (context == null) {
                throw new DXRiskErrorException(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 740).toString());
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                throw new DXRiskErrorException(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 33).toString());
            }
            try {
                RiskSdkImpl.init(context);
            }
            catch (LinkageError linkageError) {
                // init already converts the required-library failure itself, so this wraps only a
                // LinkageError that escapes init some other way.
                throw new DXRiskErrorException(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 116).toString(), linkageError);
            }
            // Reached only after init returned without throwing; if this throws, initDone stays
            // false.
            RiskSdkImpl.startServices(context);
            initDone = true;
        }
        return instance;
    }

    /**
     * Produces keys and values alternately in the map's iteration order. For example, {a=1, b=2}
     * may give [a, 1, b, 2]. A null map gives null; an empty map gives a zero-length array.
     */
    public static String[] flattenMap(Map<String, String> m) {
        if (m == null) {
            return null;
        }
        String[] result = new String[m.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : m.entrySet()) {
            result[i++] = entry.getKey();
            result[i++] = entry.getValue();
        }
        return result;
    }

    public static void startServices(Context context) {
        NativeBridge.v(97, context);
    }

    public Object handleInvocationException(InvocationTargetException exception, Object proxy, Object caller, Method method, Object[] args) throws Throwable {
        int callSite;
        Throwable targetException = exception.getTargetException();
        // Any Throwable during the trace comparison or trimming is swallowed by the outer catch,
        // so the exception being handled still reaches the filter and the rethrow.
        try {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            StackTraceElement[] proxyTrace = Arrays.copyOfRange(trace, 2, trace.length);
            StackTraceElement[] originalTrace = targetException.getStackTrace();
            // Check whether the target's trace ends with the current call's frames
            boolean identical = false;
            try {
                // Comparison runs only when the target trace is longer than the current one and
                // the current one has more than three frames; otherwise identical stays false and
                // nothing is trimmed.
                identical = originalTrace.length > proxyTrace.length && proxyTrace.length > 3;
                if (identical) {
                    for (int i = proxyTrace.length - 1; i >= 0; --i) {
                        // proxyTraceI reduces to i. originalTraceI aligns the two traces at their
                        // ends: with 6 current and 10 target frames, i = 5 maps to 9 and i = 0
                        // maps to 4.
                        int proxyTraceI = i - proxyTrace.length + proxyTrace.length;
                        int originalTraceI = i - proxyTrace.length + originalTrace.length;
                        StackTraceElement proxyElement = proxyTrace[proxyTraceI];
                        StackTraceElement originalElement = originalTrace[originalTraceI];
                        // At the deepest compared frame the line number is ignored, so the same
                        // class, file and method at a different line still counts as a match.
                        if (i == 0) {
                            if (proxyElement.getClassName().equals(originalElement.getClassName()) && proxyElement.getFileName().equals(originalElement.getFileName()) && proxyElement.getMethodName().equals(originalElement.getMethodName())) continue;
                            identical = false;
                            break;
                        }
                        if (proxyElement.equals(originalElement)) continue;
                        identical = false;
                        break;
                    }
                }
            }
            catch (NullPointerException ignored) {
            }
            catch (ArrayIndexOutOfBoundsException ignored) {
            }
            // Remove the four frames around the call site from the target's trace
            if (identical && (callSite = originalTrace.length - proxyTrace.length) + 2 < originalTrace.length && callSite >= 1 && com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 153).toString().equals(originalTrace[callSite - 1].getMethodName()) && com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 283).toString().equals(originalTrace[callSite - 1].getClassName()) && com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 153).toString().equals(originalTrace[callSite].getMethodName()) && com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 153).toString().equals(originalTrace[callSite + 1].getMethodName()) && com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 0).toString().equals(originalTrace[callSite + 1].getClassName())) {
                // In that example the result has 6 frames, and the first copy keeps target frames
                // 0 to 2.
                StackTraceElement[] trimmed = new StackTraceElement[originalTrace.length - 4];
                System.arraycopy(originalTrace, 0, trimmed, 0, callSite - 1);
                // The count trimmed.length - callSite + 1 is exactly what is left after index
                // callSite + 2; in the example that is 6 - 4 + 1 = 3.
                System.arraycopy(originalTrace, callSite + 2 + 1, trimmed, callSite - 1, trimmed.length - callSite + 1);
                // The trace is replaced on the target exception object itself, which is what the
                // filter sees and what gets rethrown.
                targetException.setStackTrace(trimmed);
            }
        }
        catch (Throwable ignored) {
        }
        // An AbstractMethodError from a LocationListener method is swallowed
        boolean safe = targetException instanceof AbstractMethodError && LocationListener.class.equals(method.getDeclaringClass());
        // The filter may replace the exception or return null, and null suppresses the throw. If
        // the filter itself throws, that is ignored and the trimmed original is kept.
        if (this.exceptionFilter != null) {
            try {
                targetException = this.exceptionFilter.filter(targetException, proxy, caller, method, args);
            }
            catch (Throwable ignored) {
            }
        }
        if (!safe && targetException != null) {
            throw targetException;
        }
        // Reached when the exception is suppressed; the proxied call then yields null.
        return null;
    }

    /**
     * Validation errors are thrown before the try, so they arrive unwrapped. Any Throwable from
     * the native submit is wrapped with its cause.
     */
    public void submitEvent(String eventId, Map<String, String> extras, long timeoutMs) throws DXRiskErrorException {
        RiskSdkImpl.requireNonEmpty(eventId);
        RiskSdkImpl.validateDelayParam(extras);
        try {
            NativeBridge2.e5ba099(this.sdkHandle, eventId, RiskSdkImpl.flattenMap(extras), timeoutMs);
        }
        catch (Throwable throwable) {
            throw new DXRiskErrorException(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 258).toString(), throwable);
        }
    }

    /**
     * Returns the intersection of the stored list and the given list, both split with the same
     * separator. For example, stored a, b, c and requested b, d give {b}. String.split treats the
     * separator as a regex. If either side is empty, the result is an immutable empty set.
     */
    public final Set<String> getMatchingItems(String items) {
        String key = com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 387).toString();
        String storedItems = NativeBridge2.ef13fa9(this.sdkHandle, key);
        if (StringUtils.isEmpty(storedItems) || StringUtils.isEmpty(items)) {
            return Collections.emptySet();
        }
        HashSet<String> result = new HashSet<String>(Arrays.asList(storedItems.split(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 579).toString())));
        result.retainAll(new HashSet<String>(Arrays.asList(items.split(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 579).toString()))));
        return result;
    }

    @Override
    public synchronized RiskAppSession getRiskApp(String appId) {
        RiskSdkImpl.requireNonEmpty(appId);
        RiskAppSession riskApp = this.riskApps.get(appId);
        if (riskApp == null) {
            riskApp = new RiskAppSession(appId, this);
            this.riskApps.put(appId, riskApp);
        }
        return riskApp;
    }

    @Override
    public void setAllowPrivacyList(long flags) throws DXRiskErrorException {
        // A LinkageError from the native call is ignored, so the call quietly has no effect in
        // that case.
        try {
            NativeBridge2.e63ee40(flags);
        }
        catch (LinkageError ignored) {
        }
    }

    @Override
    public void updateAppList(Collection<PackageInfo> appList) throws DXRiskErrorException {
        if (appList == null || appList.isEmpty()) {
            return;
        }
        TreeSet<String> packageList = new TreeSet<String>();
        this.appList = new ArrayList<PackageInfo>(appList);
        for (PackageInfo info : appList) {
            packageList.add(info.packageName);
        }
        String joinStr = StringUtils.join(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 579).toString(), packageList);
        // Only the first matching package is reported, with code 32 or 33, and the scan is then
        // skipped.
        if (packageList.contains(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 686).toString())) {
            NativeBridge2.e513ceb(8, 32, com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 217).toString());
        } else if (packageList.contains(com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 171).toString())) {
            NativeBridge2.e513ceb(8, 33, com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 316).toString());
        } else {
            // Each call without a match starts a new unmanaged thread on the copied list. Later
            // calls replace this.appList instead of mutating it, so a running scan keeps its own
            // list.
            PackageScanTask scanTask = new PackageScanTask(this.appList);
            new Thread(scanTask).start();
        }
        String key = com.dx.mobile.risk.util.strings.encrypted.StringDecoder.decode(encodedStrings, 387).toString();
        // Stored under the same key that getMatchingItems reads through ef13fa9.
        NativeBridge2.eda9fef(this.sdkHandle, key, joinStr);
    }
}
