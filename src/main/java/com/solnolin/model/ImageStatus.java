package com.solnolin.model;

/**
 * Reply of the image uploads: status and message only, as AlertStatusBean.
 */
public class ImageStatus extends AlertStatusBean {
}
