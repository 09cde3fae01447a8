/*
 * Declares the callback that receives each step-count update, with its baseline.
 */
package com.dranenex.nativecommon;

public interface StepListener {
    void onStepCount(int basicSteps, int totalSteps);
}
