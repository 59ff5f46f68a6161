/*
 * Carries the user id that JwtTokenUtils.generate writes into a token and update reads back out.
 */
package com.fennotix.common.utils.jwt;

/**
 * token载荷
 */
public class JwtPayload {
    private Long userId;

    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
