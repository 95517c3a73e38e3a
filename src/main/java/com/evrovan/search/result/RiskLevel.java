/*
 * Four risk grades, from unknown through normal and warning to forbid.
 */
package com.evrovan.search.result;

public enum RiskLevel {
    unknown, normal, warning, forbid
}
