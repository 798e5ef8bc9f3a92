package com.solnolin.supervisor.dialog;

/**
 * The name the daily-unassigned and the assigned customer lists use for the washer assignment:
 * the same dialog as ShowWasherCarInfo.
 */
public class ShowWasherCarInfoLatest extends ShowWasherCarInfo {
}
