/*
 * Declares the risk core's calls for one app id: init with an argument map, token and
 * degrade-token fetching, business signs, and updates of privacy flags, installed packages and
 * third-party data, plus links back to RiskSdk and RiskSituation.
 */
package com.dx.mobile.risk;

import android.content.pm.PackageInfo;

import java.util.Collection;
import java.util.Map;

/**
 * The risk core's calls for one app id.
 */
public interface RiskApp {
    String getAppId();

    void init(Map<String, String> argMap);

    /**
     * Most calls declare DXRiskErrorException, which is unchecked, so callers are not made to
     * catch it.
     */
    String getToken() throws DXRiskErrorException;

    String getToken(Map<String, String> argMap) throws DXRiskErrorException;

    String getDegradeToken(Map<String, String> argMap) throws DXRiskErrorException;

    boolean isDegradeToken(String token);

    String generateBusinessSign(String scene, Map<String, String> argMap) throws DXRiskErrorException;

    RiskSdk getRiskSdk();

    RiskSituation getRiskSituation() throws DXRiskErrorException;

    void setAllowPrivacyList(long flags) throws DXRiskErrorException;

    void updateAppList(Collection<PackageInfo> packages) throws DXRiskErrorException;

    void updateThirdPartSDKData(String data) throws DXRiskErrorException;
}
