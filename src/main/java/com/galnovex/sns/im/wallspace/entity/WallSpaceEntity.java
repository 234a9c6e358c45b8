package com.galnovex.sns.im.wallspace.entity;

/**
 * One space of a wallspace search result (WSSearchListResult).
 */
public class WallSpaceEntity {
}
