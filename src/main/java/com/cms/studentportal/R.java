package com.cms.studentportal;

public final class R {
  private R() {
  }

  public static final class color {
    public static  int cms_magenta = 2130968580;

    public static  int cms_navy = 2130968581;

    public static  int cms_primary = 2130968582;

    public static  int cms_primary_dark = 2130968583;

    public static  int ic_launcher_background = 2130968584;

    private color() {
    }
  }

  public static final class drawable {
    public static  int ic_launcher_foreground = 2131099655;

    private drawable() {
    }
  }

  public static final class font {
    public static  int manrope_variable = 2131165184;

    private font() {
    }
  }

  public static final class string {
    public static  int app_name = 2131427329;

    private string() {
    }
  }

  public static final class style {
    public static  int Theme_CMSStudentPortal = 2131492874;

    private style() {
    }
  }

  public static final class xml {
    public static  int file_paths = 2131623936;

    public static  int network_security_config = 2131623937;

    private xml() {
    }
  }
}
