/*
 * Empty result type; OTARequest reports success with a bare instance.
 */
package com.welrorel.mbfvag.tools.ota;

public class BaseResult {
}
