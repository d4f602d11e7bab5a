package com.zentevik.vkid;

public final class R {
  private R() {
  }
}
