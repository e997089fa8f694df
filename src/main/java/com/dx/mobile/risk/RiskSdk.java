package com.dx.mobile.risk;

import android.content.pm.PackageInfo;

import java.util.Collection;

/**
 * The risk core as a whole; one RiskApp per app id.
 */
public abstract class RiskSdk {
    public abstract RiskApp getRiskApp(String appId);

    /**
     * Applies to the core as a whole, not to one RiskApp.
     */
    public abstract void setAllowPrivacyList(long flags) throws DXRiskErrorException;

    public abstract void updateAppList(Collection<PackageInfo> appList) throws DXRiskErrorException;
}
