package com.solnolin.model;

/**
 * Reply of marking a washer absent: status and message only, as AlertStatusBean.
 */
public class MarkAbsent extends AlertStatusBean {
}
