package diplom.some;

import borland.jbcl.control.ButtonBar;

/**
 * <p>Description: ToolBar for quick access to functions</p>
 */
public class Toolbar extends ButtonBar {
}
