<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>Phase II Proposal Instructions</title>
  <maps>
    <homeID>TOP</homeID>
    <mapref location="PhaseIIInstructionsMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>PhaseIIInstructionsTOC.xml</data>
  </view>
</helpset>
