/*
 * Decides whether a connected VCI, described by its VciInfo, is accepted.
 */
package com.jaltanex.aframework.vcimanage.snVerifyRule;

import com.jaltanex.aframework.vcimanage.VciInfo;

public interface IVerifyRule {
    boolean verify(VciInfo vciInfo);
}
