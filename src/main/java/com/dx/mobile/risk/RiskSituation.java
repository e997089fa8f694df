/*
 * Declares calls for one app id that begin and end scenes, schedule situation updates through four
 * overloads with an optional interval and data map, and set the handler for situation events.
 */
package com.dx.mobile.risk;

import java.util.Map;

/**
 * Scenes and situation updates of one app id.
 */
public interface RiskSituation {
    RiskApp getRiskApp();

    void beginScene(String scene) throws DXRiskErrorException;

    void endScene() throws DXRiskErrorException;

    void scheduleUpdateSituation();

    void scheduleUpdateSituation(long interval);

    void scheduleUpdateSituation(long interval, Map<String, String> data);

    void scheduleUpdateSituation(Map<String, String> data);

    void setSituationEventHandler(RiskSituationEventHandler eventHandler);
}
