package com.yourcompany.emojitexture;

public final class R {
  private R() {}

  public static final class string {
    public static int app_name = 2131951652;
    private string() {}
  }
}
