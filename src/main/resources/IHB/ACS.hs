<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>ACS Instrument Handbook</title>
  <maps>
    <homeID>TOP</homeID>
    <mapref location="ACSMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>ACSTOC.xml</data>
  </view>
</helpset>
