package com.amazon.device.iap.model;

/** Stand-in for Amazon's fulfilment result. */
public enum FulfillmentResult { FULFILLED }
