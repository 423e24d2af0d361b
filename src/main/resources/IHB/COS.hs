<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>COS Instrument Handbook</title>
  <maps>
    <homeID>TOP</homeID>
    <mapref location="COSMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>COSTOC.xml</data>
  </view>
</helpset>
