package com.dx.mobile.risk;

/**
 * Receiver of situation events, set through RiskSituation.setSituationEventHandler.
 */
public interface RiskSituationEventHandler {
}
