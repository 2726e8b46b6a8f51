/*
 * Reads the resource script into a GameResource, sorting each child element by tag into one of
 * five collections. An img element adds bare path strings to ResourcePathList. sound and music
 * each become a SoundObject in their own list. partical becomes a ParticalObject and font becomes
 * a FontObject. Font style and colour text are filtered against fixed names, and colours are
 * turned into libGDX Color constants; every other value is copied as text or int through the
 * inherited getValue helpers.
 */
package com.dravitia.game.engines.singletonengine.script;

import android.app.Application;

import com.dravitia.game.engines.singletonengine.script.entries.GameDefineBase;
import com.dravitia.game.engines.singletonengine.script.entries.GameResource;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.FontObject;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.ParticalObject;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.SoundObject;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ResourceReader extends ScriptReader {

    /**
     * Hands the Application to ScriptReader; the declared ParserConfigurationException originates
     * there.
     */
    public ResourceReader(Application gapp) throws ParserConfigurationException {
        super(gapp);
    }

    /**
     * Returns null for a null root; otherwise a GameResource whose lists stay empty for any
     * resource kind the XML lacks.
     */
    @Override
    protected final GameDefineBase parseXML(Element root) throws Exception {

        GameDefineBase def = null;
        if (root != null) {
            GameResource game = new GameResource();
            def = game;
            NodeList resourcesList = root.getChildNodes();
            for (int i = 0; i < resourcesList.getLength(); i++) {
                Node node = resourcesList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // Only id is read at this level; there is no type tag as in the other readers.
                    if (node.getNodeName().equals("id")) {
                        game.Id = getValueString(node);
                    } else if (node.getNodeName().equals("img")) {
                        // No object is made per img element. Each resourcepath child is appended
                        // on its own, so one img holding two resourcepath tags adds two entries,
                        // and other children are ignored.
                        NodeList imglist = node.getChildNodes();
                        for (int j = 0; j < imglist.getLength(); j++) {
                            Node imgnode = imglist.item(j);
                            if (imgnode.getNodeType() == Node.ELEMENT_NODE) {
                                if (imgnode.getNodeName().equals("resourcepath")) {
                                    String path = getValueString(imgnode);
                                    game.ResourcePathList.add(path);
                                }
                            }
                        }

                    } else if (node.getNodeName().equals("sound")) {
                        // A sound entry needs a soundid and a resourcepath child; either one
                        // missing leaves that SoundObject field at its starting value, but the
                        // object is still added.
                        SoundObject obj = new SoundObject();
                        NodeList soundlist = node.getChildNodes();
                        for (int j = 0; j < soundlist.getLength(); j++) {
                            Node soundnode = soundlist.item(j);
                            if (soundnode.getNodeType() == Node.ELEMENT_NODE) {
                                if (soundnode.getNodeName().equals("soundid")) {
                                    obj.Id = getValueString(soundnode);
                                } else if (soundnode.getNodeName().equals(
                                        "resourcepath")) {
                                    obj.path = getValueString(soundnode);
                                }
                            }
                        }
                        game.ResourceSoundList.add(obj);
                    } else if (node.getNodeName().equals("music")) {
                        // Music reuses the SoundObject class but reads its id from a musicid tag
                        // and goes into ResourceMusicList, kept separate from the sound list.
                        SoundObject obj = new SoundObject();
                        NodeList musiclist = node.getChildNodes();
                        for (int j = 0; j < musiclist.getLength(); j++) {
                            Node musicnode = musiclist.item(j);
                            if (musicnode.getNodeType() == Node.ELEMENT_NODE) {
                                if (musicnode.getNodeName().equals("musicid")) {
                                    obj.Id = getValueString(musicnode);
                                } else if (musicnode.getNodeName().equals(
                                        "resourcepath")) {
                                    obj.path = getValueString(musicnode);
                                }
                            }
                        }
                        game.ResourceMusicList.add(obj);
                    } else if (node.getNodeName().equals("partical")) {
                        // Particle entries take their id from particalid and their path from
                        // particalfile, and are appended in document order.
                        ParticalObject obj = new ParticalObject();
                        NodeList particallist = node.getChildNodes();
                        for (int j = 0; j < particallist.getLength(); j++) {
                            Node particallistnode = particallist.item(j);
                            if (particallistnode.getNodeType() == Node.ELEMENT_NODE) {
                                if (particallistnode
                                        .getNodeName()
                                        .equals("particalid")) {
                                    obj.Id = getValueString(particallistnode);
                                } else if (particallistnode.getNodeName().equals(
                                        "particalfile")) {
                                    obj.path = getValueString(particallistnode);
                                }
                            }
                        }
                        game.ResourceParticalList.add(obj);
                    } else if (node.getNodeName().equals("font")) {
                        // One FontObject per font element, holding id, file, type, an int size, a
                        // style and a colour.
                        FontObject obj = new FontObject();
                        NodeList fontlist = node.getChildNodes();
                        for (int j = 0; j < fontlist.getLength(); j++) {
                            Node font_node = fontlist.item(j);
                            if (font_node.getNodeType() == Node.ELEMENT_NODE) {
                                if (font_node.getNodeName().equals("fontid")) {
                                    obj.Id = getValueString(font_node);
                                } else if (font_node.getNodeName().equals("fontfile")) {
                                    obj.FontFile = getValueString(font_node);
                                } else if (font_node.getNodeName().equals("fonttype")) {
                                    obj.FontType = getValueString(font_node);
                                } else if (font_node.getNodeName().equals("fontsize")) {
                                    obj.FontSize = getValueInt(font_node);
                                } else if (font_node.getNodeName().equals("fontstyle")) {
                                    // Only the four exact lowercase names are accepted, and the
                                    // stored string equals the input. The branches therefore act
                                    // as a filter: "Bold" or "heavy" leave obj.Style at its
                                    // earlier value.
                                    String style = getValueString(font_node);
                                    if (style.equals("plain")) {
                                        obj.Style = "plain";
                                    } else if (style.equals("bold")) {
                                        obj.Style = "bold";
                                    } else if (style.equals("italic")) {
                                        obj.Style = "italic";
                                    } else if (style.equals("bolditalic")) {
                                        obj.Style = "bolditalic";
                                    }

                                } else if (font_node.getNodeName().equals("fontcolor")) {
                                    // Five colour names map to libGDX Color constants,
                                    // case-sensitively, and any other name leaves FontColor
                                    // unchanged. The field then refers to the library's shared
                                    // static Color itself, so changing its components in place
                                    // would change that constant everywhere.
                                    String color = getValueString(font_node);
                                    if (color.equals("white")) {
                                        obj.FontColor = com.badlogic.gdx.graphics.Color.WHITE;
                                    } else if (color.equals("black")) {
                                        obj.FontColor = com.badlogic.gdx.graphics.Color.BLACK;
                                    } else if (color.equals("red")) {
                                        obj.FontColor = com.badlogic.gdx.graphics.Color.RED;
                                    } else if (color.equals("green")) {
                                        obj.FontColor = com.badlogic.gdx.graphics.Color.GREEN;
                                    } else if (color.equals("blue")) {
                                        obj.FontColor = com.badlogic.gdx.graphics.Color.BLUE;
                                    }
                                }
                            }
                        }

                        // The font is appended after all its children are read, so
                        // ResourceFontsList follows the order of font tags.
                        game.ResourceFontsList.add(obj);
                    }
                }
            }
        }
        return def;
    }
}
