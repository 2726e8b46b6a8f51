/*
 * Turns a parsed XML animation definition into a GameAnimation. parseXML walks the root element's
 * direct children and copies id, type and loop into scalar fields. Each frame element becomes one
 * AnimationObject, built from that frame's own children. Reading text and converting numbers is
 * left to the getValue helpers inherited from ScriptReader, and the result is returned through the
 * shared GameDefineBase type so callers can treat every reader alike.
 */
package com.dravitia.game.engines.singletonengine.script;

import android.app.Application;

import com.dravitia.game.engines.singletonengine.script.entries.GameAnimation;
import com.dravitia.game.engines.singletonengine.script.entries.GameDefineBase;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.AnimationObject;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class AnimationReader extends ScriptReader
{

    /**
     * The Application goes straight to ScriptReader; the ParserConfigurationException in the
     * signature comes from that constructor.
     */
    public AnimationReader(Application gapp) throws ParserConfigurationException
    {
        super(gapp);
    }

    /**
     * Returns null only when root is null. Otherwise it returns a GameAnimation even if no child
     * tag matches, and its fields then keep whatever values a new GameAnimation starts with.
     */
    @Override
    protected final GameDefineBase parseXML(Element root) throws Exception
    {

        GameDefineBase def = null;
        if (root != null)
        {
            GameAnimation game = new GameAnimation();
            def = game;

            // getChildNodes also yields whitespace text and comment nodes, which the element-type
            // check below skips. Only direct children are read here; deeper nodes are looked at
            // only inside a frame.
            NodeList animationList = root.getChildNodes();
            for (int i = 0; i < animationList.getLength(); i++)
            {

                Node node = animationList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {

                    // Tag names are compared case-sensitively and unknown tags are ignored. A
                    // repeated scalar tag overwrites the earlier value, so the last one in the
                    // file wins.
                    if (node.getNodeName().equals("id"))
                    {
                        game.Id = getValueString(node);
                    }
                    // type
                    else if (node.getNodeName().equals("type"))
                    {
                        game.Type = getValueString(node);
                    }
                    // loop
                    else if (node.getNodeName().equals("loop"))
                    {
                        game.loop = getValueInt(node);
                    }
                    // frame
                    else if (node.getNodeName().equals("frame"))
                    {
                        // A fresh AnimationObject is made for every frame element, so a frame with
                        // no recognised children is still added with its starting values.
                        AnimationObject obj = new AnimationObject();
                        NodeList waypointlist = node.getChildNodes();
                        for (int j = 0; j < waypointlist.getLength(); j++)
                        {
                            Node waypoint = waypointlist.item(j);
                            if (waypoint.getNodeType() == Node.ELEMENT_NODE)
                            {
                                // resource id
                                if (waypoint.getNodeName().equals("resourceid"))
                                {
                                    obj.ResourceId = getValueString(waypoint);
                                }
                                // width
                                else if (waypoint.getNodeName().equals("width"))
                                {
                                    obj.Width = getValueFloat(waypoint);
                                }
                                // height
                                else if (waypoint.getNodeName().equals("height"))
                                {
                                    obj.Height = getValueFloat(waypoint);
                                }
                                // alpha
                                else if (waypoint.getNodeName().equals("alpha"))
                                {
                                    obj.Alpha = getValueFloat(waypoint);
                                }
                                // frame duration
                                else if (waypoint.getNodeName().equals("duration"))
                                {
                                    obj.Duration = getValueFloat(waypoint);
                                }
                            }
                        }

                        // Frames are appended in document order: three frame tags give list
                        // indices 0, 1 and 2, which is the order the animation list holds them in.
                        game.AnimationList.add(obj);
                    }
                }
            }

        }

        return def;
    }

}
