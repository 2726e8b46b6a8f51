/*
 * Reads a move path script into a GamePath. After the id, type and loop count, each move element
 * becomes one PathObject holding a time value and an x/y velocity pair. These steps are appended
 * to PathList in file order, which keeps the sequence in which the steps were written.
 */
package com.dravitia.game.engines.singletonengine.script;

import android.app.Application;

import com.dravitia.game.engines.singletonengine.script.entries.GameDefineBase;
import com.dravitia.game.engines.singletonengine.script.entries.GamePath;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.PathObject;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class MovePathReader extends ScriptReader {

    /**
     * Passes the Application up to ScriptReader, whose constructor may throw the declared
     * ParserConfigurationException.
     */
    public MovePathReader(Application gapp) throws ParserConfigurationException {
        super(gapp);
    }

    /**
     * Returns null for a null root; otherwise a GamePath, even when it contains no move elements.
     */
    @Override
    protected final GameDefineBase parseXML(Element root) throws Exception {
        GameDefineBase def = null;
        if (root != null) {
            GamePath path = new GamePath();
            def = path;
            NodeList pathlist = root.getChildNodes();
            for (int i = 0; i < pathlist.getLength(); i++) {
                Node pathNode = pathlist.item(i);
                if (pathNode.getNodeType() == Node.ELEMENT_NODE) {
                    // id
                    if (pathNode.getNodeName().equals("id")) {
                        path.Id = getValueString(pathNode);
                    }
                    // type
                    else if (pathNode.getNodeName().equals("type")) {
                        path.Type = getValueString(pathNode);
                    }
                    // loop
                    else if (pathNode.getNodeName().equals("loop")) {
                        // Loop is read as an int through getValueInt.
                        path.Loop = getValueInt(pathNode);
                    }
                    // way point list
                    else if (pathNode.getNodeName().equals("move")) {
                        // Every move element creates its own PathObject, so steps never share
                        // fields.
                        PathObject obj = new PathObject();
                        NodeList waypointlist = pathNode.getChildNodes();
                        for (int j = 0; j < waypointlist.getLength(); j++) {
                            Node waypoint = waypointlist.item(j);
                            if (waypoint.getNodeType() == Node.ELEMENT_NODE) {
                                // time
                                if (waypoint.getNodeName().equals("t")) {
                                    obj.time = getValueFloat(waypoint);
                                }
                                // velocity
                                else if (waypoint.getNodeName().equals("x")) {
                                    obj.velocityx = getValueFloat(waypoint);
                                } else if (waypoint.getNodeName().equals("y")) {
                                    obj.velocityy = getValueFloat(waypoint);
                                }
                            }
                        }

                        // The step is appended only after all its children are read, so PathList
                        // order matches the order of move tags.
                        path.PathList.add(obj);
                    }
                }
            }
        }
        return def;
    }
}
