<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>Call for Proposals</title>
  <maps>
    <homeID>TOP</homeID>
    <mapref location="CPMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>CPTOC.xml</data>
  </view>
</helpset>
