package settings;

import config.Category;

public class Preferences extends Category {
}
