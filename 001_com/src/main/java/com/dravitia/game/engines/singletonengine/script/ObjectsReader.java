/*
 * Reads one object definition script into a single GameObject: id, type, size, shape, resource id
 * and two flags from direct child tags. An optional physics element fills a PhysicsObject with
 * body type, friction, restitution, density, sensor flag, group index and three Need flags. Most
 * values are converted by the inherited getValue helpers. The collision and isLinePoint flags
 * instead compare the raw text with "true" themselves.
 */
package com.dravitia.game.engines.singletonengine.script;

import android.app.Application;

import com.dravitia.game.engines.singletonengine.script.entries.GameDefineBase;
import com.dravitia.game.engines.singletonengine.script.entries.GameObject;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.PhysicsObject;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ObjectsReader extends ScriptReader {

    /**
     * Forwards the Application to ScriptReader, the source of the declared
     * ParserConfigurationException.
     */
    public ObjectsReader(Application gapp) throws ParserConfigurationException {
        super(gapp);
    }

    /**
     * Returns null for a null root; otherwise one GameObject, since the whole root describes a
     * single object rather than a list.
     */
    @Override
    protected final GameDefineBase parseXML(Element root) throws Exception {
        GameDefineBase def = null;
        if (root != null) {
            GameObject obj = new GameObject();
            def = obj;
            NodeList objectlist = root.getChildNodes();
            for (int i = 0; i < objectlist.getLength(); i++) {
                Node objectNode = objectlist.item(i);
                // Only element children are read; unknown tag names are ignored and a repeated tag
                // overwrites the earlier value.
                if (objectNode.getNodeType() == Node.ELEMENT_NODE) {
                    // id
                    if (objectNode.getNodeName().equals("id")) {
                        obj.Id = getValueString(objectNode);
                    }
                    // type
                    else if (objectNode.getNodeName().equals("type")) {
                        obj.Type = getValueString(objectNode);
                    }
                    // width
                    else if (objectNode.getNodeName().equals("width")) {
                        obj.Width = getValueFloat(objectNode);
                    }
                    // height
                    else if (objectNode.getNodeName().equals("height")) {
                        obj.Height = getValueFloat(objectNode);
                    }

                    else if (objectNode.getNodeName().equals("shape")) {
                        // shape is kept as raw text; nothing here checks or interprets its value.
                        obj.shape = getValueString(objectNode);
                    }

                    else if (objectNode.getNodeName().equals("collision")) {
                        // The comparison ignores case, so "true", "True" and "TRUE" give true,
                        // while any other text such as "yes" or "1" gives false. This differs from
                        // the getValueBoolean path used for the physics flags.
                        if (getValueString(objectNode).equalsIgnoreCase("true")) {
                            obj.collision = true;
                        } else {
                            obj.collision = false;
                        }
                    }

                    else if (objectNode.getNodeName().equals("isLinePoint")) {
                        // Same rule as collision: only a case-insensitive "true" sets the flag,
                        // and everything else clears it.
                        if (getValueString(objectNode).equalsIgnoreCase("true")) {
                            obj.isLinePoint = true;
                        } else {
                            obj.isLinePoint = false;
                        }
                    }

                    // resource id
                    else if (objectNode.getNodeName().equals("resourceid")) {
                        obj.ResourceId = getValueString(objectNode);
                    }
                    // physics
                    else if (objectNode.getNodeName().equals("physics")) {
                        // A new PhysicsObject is created for each physics element, replacing any
                        // earlier one. Without a physics element, obj.Physics keeps whatever value
                        // a new GameObject starts with.
                        obj.Physics = new PhysicsObject();
                        NodeList physicslist = objectNode.getChildNodes();
                        for (int j = 0; j < physicslist.getLength(); j++) {
                            Node physicsNode = physicslist.item(j);
                            if (physicsNode.getNodeType() == Node.ELEMENT_NODE) {
                                // physics type
                                if (physicsNode.getNodeName()
                                        .equals("physicstype")) {
                                    // The physics type is stored as text; no mapping to a body
                                    // type happens in this reader.
                                    obj.Physics.PhysicalType = getValueString(physicsNode);
                                }
                                // physical friction
                                else if (physicsNode.getNodeName().equals(
                                        "friction")) {
                                    obj.Physics.PhysicalFriction = getValueFloat(physicsNode);
                                }
                                // physical restitution
                                else if (physicsNode.getNodeName().equals(
                                        "restitution")) {
                                    obj.Physics.PhysicalRestitution = getValueFloat(physicsNode);
                                }
                                // physical density
                                else if (physicsNode.getNodeName().equals(
                                        "density")) {
                                    obj.Physics.PhysicalDensity = getValueFloat(physicsNode);
                                }
                                // is sensor
                                else if (physicsNode.getNodeName().equals(
                                        "issensor")) {
                                    obj.Physics.PhysicalIsSensor = getValueBoolean(physicsNode);
                                }
                                // group index
                                else if (physicsNode.getNodeName().equals(
                                        "groupindex")) {
                                    // The group index is read as a short through getValueShort, so
                                    // the XML value has to fit that helper's short conversion.
                                    obj.Physics.PhysicalGroupIndex = getValueShort(physicsNode);
                                } else if (physicsNode.getNodeName().equals("needcontact")) {
                                    // The three Need flags are read with getValueBoolean, so they
                                    // follow that helper's rules rather than the case-insensitive
                                    // "true" test used for collision.
                                    obj.Physics.NeedContact = getValueBoolean(physicsNode);
                                } else if (physicsNode.getNodeName().equals("needtimeout")) {
                                    obj.Physics.NeedTimeout = getValueBoolean(physicsNode);
                                } else if (physicsNode.getNodeName().equals("needrange")) {
                                    obj.Physics.NeedRange = getValueBoolean(physicsNode);
                                }
                            }
                        }
                    }
                }
            }
        }

        return def;
    }

}
