/*
 * Reads a menu script into a GameMenu: id, type and background come from scalar tags, and each
 * menuitem element becomes one MenuObject appended to MenuList. Item children give the item's id,
 * text, note, resource id and its centre and size as floats. All reading goes through the
 * inherited getValue helpers, and unknown tags are skipped at both levels.
 */
package com.dravitia.game.engines.singletonengine.script;

import android.app.Application;

import com.dravitia.game.engines.singletonengine.script.entries.GameDefineBase;
import com.dravitia.game.engines.singletonengine.script.entries.GameMenu;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.MenuObject;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class MenuReader extends ScriptReader {

    /**
     * Forwards the Application to ScriptReader; the ParserConfigurationException is thrown from
     * there.
     */
    public MenuReader(Application gapp) throws ParserConfigurationException {
        super(gapp);
    }

    /**
     * Returns null for a null root; otherwise always a GameMenu, with MenuList left empty if there
     * are no menuitem elements.
     */
    @Override
    protected final GameDefineBase parseXML(Element root) throws Exception {

        GameDefineBase def = null;
        if (root != null) {
            GameMenu menu = new GameMenu();
            def = menu;

            NodeList menuList = root.getChildNodes();
            for (int i = 0; i < menuList.getLength(); i++) {
                Node node = menuList.item(i);
                // Skips non-element children such as whitespace; a repeated id, type or background
                // tag overwrites the earlier value.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // id
                    if (node.getNodeName().equals("id")) {
                        menu.Id = getValueString(node);
                    }
                    // type
                    else if (node.getNodeName().equals("type")) {
                        menu.Type = getValueString(node);
                    } else if (node.getNodeName().equals("background")) {
                        menu.BackGround = getValueString(node);
                    } else if (node.getNodeName().equals("menuitem")) {
                        // A new MenuObject per menuitem means an item with no recognised children
                        // is still added, holding only its starting values.
                        MenuObject obj = new MenuObject();
                        NodeList objects = node.getChildNodes();
                        for (int j = 0; j < objects.getLength(); j++) {
                            Node Obj_node = objects.item(j);
                            if (Obj_node.getNodeType() == Node.ELEMENT_NODE) {
                                if (Obj_node.getNodeName().equals("menuid")) {
                                    obj.menuid = getValueString(Obj_node);
                                } else if (Obj_node.getNodeName().equals("text")) {
                                    obj.text = getValueString(Obj_node);
                                } else if (Obj_node.getNodeName().equals("note")) {
                                    obj.note = getValueString(Obj_node);
                                } else if (Obj_node.getNodeName().equals("resourceid")) {
                                    obj.resourceid = getValueString(Obj_node);
                                } else if (Obj_node.getNodeName().equals("centerx")) {
                                    obj.centerx = getValueFloat(Obj_node);
                                } else if (Obj_node.getNodeName().equals("centery")) {
                                    obj.centery = getValueFloat(Obj_node);
                                } else if (Obj_node.getNodeName().equals("width")) {
                                    obj.width = getValueFloat(Obj_node);
                                } else if (Obj_node.getNodeName().equals("height")) {
                                    obj.height = getValueFloat(Obj_node);
                                }
                            }
                        }
                        // Items are appended in document order, so the order of menuitem tags in
                        // the file is the order of MenuList.
                        menu.MenuList.add(obj);
                    }
                }
            }
        }

        return def;
    }

}
