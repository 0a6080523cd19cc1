// Stand-in for Cobblemon's PoseType (not the real mod): the pose a model is drawn in; only the profile pose is used.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    PROFILE
}
