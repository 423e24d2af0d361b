/*
 * Binds the ScriptedFilter type as a single optional script attribute, with no child elements or
 * text.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ScriptedFilter complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScriptedFilter")
public  class JaxbScriptedFilter {

/**
 * With no name given, the attribute takes the field name script; a null value leaves it out.
 */
@XmlAttribute
protected String script;

public String getScript() {
return script;
}

public void setScript(String value) {
this.script = value;
}

}
