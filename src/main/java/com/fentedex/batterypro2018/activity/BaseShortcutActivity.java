package com.fentedex.batterypro2018.activity;

/**
 * Base of the screen opened from the launcher's quick-saving shortcut. It applies the language and
 * skin like every other screen.
 */
public class BaseShortcutActivity extends BaseActivity {
}
