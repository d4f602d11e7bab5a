package ru.rustore.unitysdk.settings;

public final class R {
  private R() {
  }

  public static final class string {
    public static int rustore_PayClientSettings_consoleApplicationId = 2131952204;
    public static int rustore_PayClientSettings_customDeeplinkActivityClass = 2131952205;
    public static int rustore_PayClientSettings_customMainActivityClass = 2131952206;
    public static int rustore_PayClientSettings_deeplinkScheme = 2131952207;
    public static int rustore_PayClientSettings_internalConfigKey = 2131952208;
    public static int rustore_PayClientSettings_rustoreDeeplinkActivityClass = 2131952209;
    public static int rustore_PayClientSettings_schemeVersion = 2131952210;
    public static int rustore_PayClientSettings_unityMainActivityClass = 2131952211;

    private string() {
    }
  }
}
