// Plain stand-in for ARCore's Config, written for this app: only the members the app calls.
package com.google.ar.core;

public class Config {
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    /**
     * ARCore also has VERTICAL and HORIZONTAL_AND_VERTICAL plane finding, which this stub lacks.
     */
    public enum PlaneFindingMode { DISABLED, HORIZONTAL }

    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY }

    public enum FocusMode { FIXED, AUTO }

    private UpdateMode updateMode = UpdateMode.BLOCKING;
    private PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;
    private LightEstimationMode lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;
    private FocusMode focusMode = FocusMode.FIXED;

    /**
     * The session is ignored here, while ARCore builds its Config for that session.
     */
    public Config(Session session) {
    }

    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }

    public PlaneFindingMode getPlaneFindingMode() {
        return planeFindingMode;
    }

    public void setPlaneFindingMode(PlaneFindingMode planeFindingMode) {
        this.planeFindingMode = planeFindingMode;
    }

    public LightEstimationMode getLightEstimationMode() {
        return lightEstimationMode;
    }

    public void setLightEstimationMode(LightEstimationMode lightEstimationMode) {
        this.lightEstimationMode = lightEstimationMode;
    }

    public FocusMode getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }
}
