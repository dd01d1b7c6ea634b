/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lanlevia.snap.seed.fox;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanlevia.snap.seed.fox.permission.C2D_MESSAGE";
  }
}
