/*
 * Checks the APK of each PackageInfo with ApkChecker.matchesKnownChecksum. On a match it sends a
 * decoded prefix plus the package name to NativeBridge2 with arguments 8 and 32.
 */
package com.dx.mobile.risk.util;

import android.content.pm.PackageInfo;

import com.dx.mobile.risk.util.strings.codec.StringDecoder;

import java.io.File;
import java.util.Iterator;
import java.util.List;

// Scans at most 500 installed packages and reports the first one whose APK matches a known checksum.
public class PackageScanTask implements Runnable {

    private static final String ENCODED_PREFIX = "bWFnaXNrIHN0dWIg~";
    public final List packages;

    public PackageScanTask(List packages) {
        this.packages = packages;
    }

    @Override
    public void run() {
        List selected;
        if (packages.size() > 500) {
            // subList is a view of the caller's list, which must not change structurally during
            // the run.
            selected = packages.subList(0, 500);
        } else {
            selected = packages;
        }
        Iterator iterator = selected.iterator();

        PackageInfo info;
        while (iterator.hasNext()) {
            info = (PackageInfo) iterator.next();

            try {
                File apkFile = new File(info.applicationInfo.sourceDir);
                if (!ApkChecker.matchesKnownChecksum(apkFile)) {
                    continue;
                }

                NativeBridge2.e513ceb(8, 32,
                        StringDecoder.decode(ENCODED_PREFIX, 0).toString() + info.packageName);
            } catch (Exception e) {
                // A package whose check throws, for example an APK that is not a readable zip, is
                // skipped and the scan goes on.
                continue;
            }

            // Reached only after a successful report.
            return;
        }
    }
}
