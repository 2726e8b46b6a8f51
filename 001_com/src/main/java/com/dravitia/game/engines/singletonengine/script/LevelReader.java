/*
 * Builds a GameLevel from a level script. Scalar tags give the level id, type, start point,
 * background resource and object path. Each object element becomes a LevelObject stored in
 * ObjectsMap under its own id. Each joint element becomes a JointObject that names two objects by
 * id, and its type text is translated into a libGDX Box2D JointType. Nothing here resolves those
 * ids against ObjectsMap, so links between joints and objects are only strings at this stage.
 */
package com.dravitia.game.engines.singletonengine.script;

import android.app.Application;
import android.util.Log;

import com.dravitia.game.engines.singletonengine.script.entries.GameDefineBase;
import com.dravitia.game.engines.singletonengine.script.entries.GameLevel;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.JointObject;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.LevelObject;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class LevelReader extends ScriptReader {

    /**
     * Hands the Application to ScriptReader, which is where the declared
     * ParserConfigurationException can arise.
     */
    public LevelReader(Application gapp) throws ParserConfigurationException {
        super(gapp);
    }

    /**
     * Returns null for a null root; otherwise a GameLevel whose map and list hold every object and
     * joint element in the order they appear.
     */
    @Override
    protected final GameDefineBase parseXML(Element root) throws Exception {

        GameDefineBase def = null;

        if (root != null) {
            GameLevel level = new GameLevel();
            def = level;

            NodeList levelList = root.getChildNodes();
            for (int i = 0; i < levelList.getLength(); i++) {
                Node node = levelList.item(i);
                // Text and comment children are skipped; only element children with an exactly
                // matching tag name are read, and a repeated scalar tag keeps its last value.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    if (node.getNodeName().equals("id")) {
                        level.Id = getValueString(node);
                    } else if (node.getNodeName().equals("type")) {
                        level.Type = getValueString(node);
                    } else if (node.getNodeName().equals("startx")) {
                        // Start coordinates are read as floats through getValueFloat, so decimal
                        // values such as 2.5 are kept.
                        level.StartPointX = getValueFloat(node);
                    } else if (node.getNodeName().equals("starty")) {
                        level.StartPointY = getValueFloat(node);
                    } else if (node.getNodeName().equals("backgroud")) {
                        level.BackgroudResourceId = getValueString(node);
                    } else if (node.getNodeName().equals("objectpath")) {
                        level.ObjectPath = getValueString(node);
                    } else if (node.getNodeName().equals("object")) {
                        // One LevelObject per object element; its children supply placement
                        // (centre, angle, size), the object definition it uses, an optional move
                        // path id and a resource id.
                        LevelObject obj = new LevelObject();
                        NodeList objects = node.getChildNodes();
                        for (int j = 0; j < objects.getLength(); j++) {
                            Node Obj_node = objects.item(j);
                            if (Obj_node.getNodeType() == Node.ELEMENT_NODE) {
                                if (Obj_node.getNodeName().equals("id")) {
                                    obj.Id = getValueString(Obj_node);
                                } else if (Obj_node.getNodeName().equals("objectid")) {
                                    obj.ObjectId = getValueString(Obj_node);
                                } else if (Obj_node.getNodeName().equals("centerx")) {
                                    obj.CenterX = getValueFloat(Obj_node);
                                } else if (Obj_node.getNodeName().equals("centery")) {
                                    obj.CenterY = getValueFloat(Obj_node);
                                } else if (Obj_node.getNodeName().equals("angle")) {
                                    obj.Angle = getValueFloat(Obj_node);
                                } else if (Obj_node.getNodeName().equals(
                                        "movepathid")) {
                                    obj.MovePathId = getValueString(Obj_node);
                                } else if (Obj_node.getNodeName().equals("width")) {
                                    obj.Width = getValueFloat(Obj_node);
                                } else if (Obj_node.getNodeName().equals("height")) {
                                    obj.Height = getValueFloat(Obj_node);
                                } else if (Obj_node.getNodeName().equals("resourceid")) {
                                    obj.Gameresource = getValueString(Obj_node);
                                }
                            }
                        }
                        // The map key is obj.Id, which is known only after the inner loop has read
                        // the children, so this put must stay after that loop. Objects written
                        // with the same id end up under the same key.
                        level.ObjectsMap.put(obj.Id, obj);
                        // Writes each parsed object id to the debug log under the tag "dev".
                        Log.d("dev", "~~~~SDfsdfs " + obj.Id);
                    } else if (node.getNodeName().equals("joint")) {
                        // One JointObject per joint element, appended to JointtList after its
                        // children are read.
                        JointObject joint = new JointObject();

                        NodeList jointnodeList = node.getChildNodes();
                        for (int j = 0; j < jointnodeList.getLength(); j++) {
                            Node joint_node = jointnodeList.item(j);
                            if (joint_node.getNodeType() == Node.ELEMENT_NODE) {
                                if (joint_node.getNodeName().equals("id")) {
                                    joint.Id = getValueString(joint_node);
                                } else if (joint_node.getNodeName().equals(
                                        "collideconnected")) {
                                    joint.CollideConnected = getValueBoolean(joint_node);
                                } else if (joint_node.getNodeName().equals("type")) {
                                    // The type text is compared case-sensitively against lowercase
                                    // names. For example, "revolutejoint" yields
                                    // JointType.RevoluteJoint, while "RevoluteJoint" or any other
                                    // unmatched text leaves joint.type at whatever value it
                                    // already had.
                                    String type = getValueString(joint_node);
                                    if (type.equals("unknown")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.Unknown;
                                    } else if (type.equals("revolutejoint")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.RevoluteJoint;
                                    } else if (type.equals("prismaticjoint")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.PrismaticJoint;
                                    } else if (type.equals("distancejoint")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.DistanceJoint;
                                    } else if (type.equals("pulleyjoint")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.PulleyJoint;
                                    } else if (type.equals("mousejoint")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.MouseJoint;
                                    } else if (type.equals("gearjoint")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.GearJoint;
                                    } else if (type.equals("ropejoint")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.RopeJoint;
                                    } else if (type.equals("weldjoint")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.WeldJoint;
                                    } else if (type.equals("frictionjoint")) {
                                        joint.type = com.badlogic.gdx.physics.box2d.JointDef.JointType.FrictionJoint;
                                    }
                                } else if (joint_node.getNodeName().equals("obj1")) {
                                    // The two object references are kept as id strings, so a joint
                                    // may appear before or after the objects it names in the file.
                                    joint.Object1Id = getValueString(joint_node);
                                } else if (joint_node.getNodeName().equals("obj2")) {
                                    joint.Object2Id = getValueString(joint_node);
                                }
                            }
                        }

                        // Joints keep document order in the list, e.g. the second joint tag is at
                        // index 1.
                        level.JointtList.add(joint);
                    }
                }
            }
        }

        return def;
    }

}
