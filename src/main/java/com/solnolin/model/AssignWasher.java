package com.solnolin.model;

/**
 * Reply of the assignment updates: status and message only, as AlertStatusBean.
 */
public class AssignWasher extends AlertStatusBean {
}
