window.Dec = window.Dec || {};
Dec.I18N = ${value};
