/*
 * Models a custom-field table read from a response: head lists one Head per column, body lists
 * rows of Body cells, and other keeps any extra list untyped. Unlike the request model, Body here
 * takes loc in its constructor and can have its loc and val changed in place, and the whole body
 * can be replaced through setBody. Gson matches the unannotated fields by their Java names. Body
 * and Head are inner classes, so constructing one directly needs an enclosing
 * CustomFieldTableResponse instance.
 */
package com.lordato.models;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class CustomFieldTableResponse {

    /**
     * A raw ArrayList with no element type: whatever Gson puts there, such as maps, strings or
     * numbers, comes back untyped from getOther.
     */
    private ArrayList other;
    private ArrayList<ArrayList<Body>> body;
    private ArrayList<Head> head;

    public ArrayList<ArrayList<Body>> getBody() {
        return body;
    }

    public ArrayList<Head> getHead() {
        return head;
    }

    public ArrayList getOther() {
        return other;
    }

    public void setBody(ArrayList<ArrayList<Body>> body) {
        this.body = body;
    }


    final public class Body {
        int id;
        Object loc;
        Object val;
        Object head;

        /**
         * Unlike the request model, the location is passed as the last argument here, so a built
         * cell can carry it from the start.
         */
        public Body(int id, Object val, Object head,Object loc) {
            this.id = id;
            this.val = val;
            this.head = head;
            this.loc=loc;
        }

        public Object getHead() {
            return head;
        }

        public int getId() {
            return id;
        }

        public Object getLoc() {
            return loc;
        }


        public Object getVal() {
            return val;
        }


        /**
         * These setters let a cell's location and value change after parsing without rebuilding
         * the row lists.
         */
        public void setLoc(Object loc) {
            this.loc = loc;
        }

        public void setVal(Object val) {
            this.val = val;
        }
    }


    final public class Head {
        String label;
        String display_name;
        String type;
        String arth;
        String input;
        int id;
        int show;
        Object app_side;
        Object required;
        public Object dropdown;

        public Head(String label, String display_name, String type, String arth, String input, int id, int show, Object app_side, Object required, ArrayList<String> dropdown) {
            this.label = label;
            this.display_name = display_name;
            this.type = type;
            this.arth = arth;
            this.input = input;
            this.id = id;
            this.show = show;
            this.app_side = app_side;
            this.required = required;
            this.dropdown = dropdown;
        }


        public Object getApp_side() {
            return app_side;
        }

        public String getArth() {
            return arth;
        }

        public String getDisplay_name() {
            return display_name;
        }

        /**
         * The first element decides the shape, so the list must hold only one kind. For example,
         * [{"value":"Yes"},{"value":"No"}] gives ["Yes","No"], while a list of plain strings is
         * returned itself, uncopied.
         */
        public ArrayList<String> getDropdown() {
            if (dropdown == null)
                return null;
            // Entries parsed by Gson as maps: take their "value" entry
            if (!((ArrayList) dropdown).isEmpty() && ((ArrayList) dropdown).get(0) instanceof LinkedTreeMap) {
                ArrayList<String> strings = new ArrayList<>();
                for (LinkedTreeMap stringObject : (ArrayList<LinkedTreeMap>) dropdown) {
                    String value = (String) stringObject.get("value");
                    strings.add(value);
                }
                return strings;
            }
            return (ArrayList) dropdown;
        }

        public int getId() {
            return id;
        }

        public String getInput() {
            return input;
        }

        public String getLabel() {
            return label;
        }

        public Object getRequired() {
            return required;
        }

        public int getShow() {
            return show;
        }

        public String getType() {
            return type;
        }

        /**
         * Accepts any Object, but getDropdown casts the value to ArrayList, so only a list or null
         * may be stored here.
         */
        public void setDropdown(Object dropdown) {
            this.dropdown = dropdown;
        }

        public void setInput(String input) {
            this.input = input;
        }

    }
}
