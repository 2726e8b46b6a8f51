/*
 * Reads the top-level game configuration XML into a GameConfig. Each recognised child tag of the
 * root fills exactly one field, whether a string, an int or a boolean, through the inherited
 * getValue helpers. Besides display and world settings, the config carries the file paths of the
 * other definition scripts (objects, move paths, animations, levels, menus, resources). This
 * reader stores those paths as plain strings and opens none of them itself.
 */
package com.dravitia.game.engines.singletonengine.script;

import android.app.Application;

import com.dravitia.game.engines.singletonengine.script.entries.GameConfig;
import com.dravitia.game.engines.singletonengine.script.entries.GameDefineBase;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ConfigReader extends ScriptReader {

    /**
     * Passes the Application to ScriptReader, whose constructor is the source of the declared
     * ParserConfigurationException.
     */
    public ConfigReader(Application gapp) throws ParserConfigurationException {
        super(gapp);
    }

    /**
     * Returns null for a null root; otherwise it always returns a GameConfig, possibly with only
     * some fields set if the XML omits tags.
     */
    @Override
    protected final GameDefineBase parseXML(Element root) throws Exception {

        GameDefineBase def = null;
        if (root != null) {
            GameConfig game = new GameConfig();
            def = game;
            NodeList configList = root.getChildNodes();
            // Only element nodes among the root's direct children are considered; whitespace and
            // comment nodes are skipped by the type check.
            for (int i = 0; i < configList.getLength(); i++) {
                Node node = configList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // id
                    if (node.getNodeName().equals("id")) {
                        game.Id = getValueString(node);
                    }
                    // type
                    else if (node.getNodeName().equals("type")) {
                        game.Type = getValueString(node);
                    }
                    // game name
                    else if (node.getNodeName().equals("game")) {
                        game.GameName = getValueString(node);
                    }
                    // lastupdate
                    else if (node.getNodeName().equals("update")) {
                        game.LastUpdate = getValueString(node);
                    }
                    // version
                    else if (node.getNodeName().equals("version")) {
                        game.Version = getValueString(node);
                    }
                    // fps
                    else if (node.getNodeName().equals("fps")) {
                        // fps, world size and resolution go through getValueInt, so they must be
                        // whole numbers in the XML as far as that helper accepts.
                        game.FPS = getValueInt(node);
                    }
                    // worldwidth
                    else if (node.getNodeName().equals("worldwidth")) {
                        game.WorldWidth = getValueInt(node);
                    }
                    // worldheight
                    else if (node.getNodeName().equals("worldheight")) {
                        game.WorldHeight = getValueInt(node);
                    }
                    // resolutionx
                    else if (node.getNodeName().equals("resolutionx")) {
                        game.ResolutionX = getValueInt(node);
                    }
                    // resolutiony
                    else if (node.getNodeName().equals("resolutiony")) {
                        game.ResolutionY = getValueInt(node);
                    }
                    // resourceload
                    else if (node.getNodeName().equals("resourceload")) {
                        // Unlike the int fields, resourceload is converted by getValueBoolean, so
                        // its accepted spellings are whatever that helper treats as true.
                        game.Resourceload = getValueBoolean(node);
                    }
                    // objectdefinepath
                    else if (node.getNodeName().equals("object")) {
                        game.ObjectDefinePath = getValueString(node);
                    }
                    // movepathdefinepath
                    else if (node.getNodeName().equals("movepath")) {
                        game.MovePathDefinePath = getValueString(node);
                    }
                    // animationdefine path
                    else if (node.getNodeName().equals("animation")) {
                        game.AnimationDefinePath = getValueString(node);
                    }
                    // leveldefinepath
                    else if (node.getNodeName().equals("level")) {
                        game.LevelDefinePath = getValueString(node);
                    }
                    // menu define path
                    else if (node.getNodeName().equals("menu")) {
                        game.MenuDefinePath = getValueString(node);
                    }
                    // resource define path
                    else if (node.getNodeName().equals("resource")) {
                        game.ResourceDefinePath = getValueString(node);
                    }
                }
            }
        }

        return def;
    }

}
