<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>WFC3 Instrument Handbook</title>
  <maps>
    <homeID>TOP</homeID>
    <mapref location="WFC3Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>WFC3TOC.xml</data>
  </view>
</helpset>
